/*
 * Builds an app-added place: the id and description go to the VMEPlace constructor, while the icon
 * URI, position, size and drawing options are kept exactly as passed and only read back through
 * the getters. Nothing here checks or defaults a value, so a null argument is returned as null by
 * its getter, and no setter exists to change a field after construction.
 */
package com.renlevex.visiomoveessential.internal.bundle;

import android.net.Uri;

import com.renlevex.visiomoveessential.enums.VMEPlaceAltitudeMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceDisplayMode;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;
import com.renlevex.visiomoveessential.models.VMEPlaceSize;
import com.renlevex.visiomoveessential.models.VMEPlaceVisibilityRamp;
import com.renlevex.visiomoveessential.models.VMEPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place added by the app at a position, with its own icon and the way the icon is drawn; the
 * description json gives the name, description and categories as for any place.
 */
public class CustomPlace extends VMEPlace {
    private Uri iconUri;
    private VMEPosition position;
    private VMEPlaceSize size;
    private VMEPlaceAnchorMode anchorMode;
    private VMEPlaceAltitudeMode altitudeMode;
    private VMEPlaceDisplayMode displayMode;
    private VMEPlaceOrientation orientation;
    private VMEPlaceVisibilityRamp visibilityRamp;

    /**
     * The only call here that can throw JSONException is super(...); when it throws, the place is
     * never built.
     */
    public CustomPlace(String id, Uri iconUri, JSONObject description, VMEPosition position,
                       VMEPlaceSize size, VMEPlaceAnchorMode anchorMode,
                       VMEPlaceAltitudeMode altitudeMode, VMEPlaceDisplayMode displayMode,
                       VMEPlaceOrientation orientation, VMEPlaceVisibilityRamp visibilityRamp)
            throws JSONException {
        // The superclass receives id and description before any field of this class is assigned.
        super(id, description);
        this.iconUri = iconUri;
        this.position = position;
        this.size = size;
        this.anchorMode = anchorMode;
        this.altitudeMode = altitudeMode;
        this.displayMode = displayMode;
        this.orientation = orientation;
        this.visibilityRamp = visibilityRamp;
    }

    /**
     * Each getter returns the same reference that was passed to the constructor, so a mutable
     * argument stays shared with the caller.
     */
    public Uri getIconUri() {
        return iconUri;
    }

    public VMEPosition getPosition() {
        return position;
    }

    public VMEPlaceSize getSize() {
        return size;
    }

    public VMEPlaceAnchorMode getAnchorMode() {
        return anchorMode;
    }

    public VMEPlaceAltitudeMode getAltitudeMode() {
        return altitudeMode;
    }

    public VMEPlaceDisplayMode getDisplayMode() {
        return displayMode;
    }

    public VMEPlaceOrientation getOrientation() {
        return orientation;
    }

    public VMEPlaceVisibilityRamp getVisibilityRamp() {
        return visibilityRamp;
    }
}
