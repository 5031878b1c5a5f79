package com.renlevex.visiomoveessential.models;

import android.util.Log;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.utils.VersionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The map descriptor describes a Visiomove map, as read from a json object.
 */
public class VMEMapDescriptor {
    /** Tag for log messages */
    private static final String logTag = "VisioMoveEssential";

    /** ID of the map, built from its name */
    private String mapId = "";
    /** Name of the map */
    private String name = "";
    /** Timestamp of the map */
    private long timestamp = -1;
    /** The secret code */
    private int secretCode = 0;
    /** The expiration date */
    private String expiryDate = "";
    /** The type of sdk supported */
    private String sdkType = "";
    /** The version of the data sdk for which the map was built */
    private String sdkVersion = "";
    /** The minimal version of the data sdk necessary to support the map */
    private String sdkMinVersion = "";
    /** The file containing the data */
    private String zipFile = "";
    /** The target of the map */
    private String target = "";
    /** The hash of the custom data */
    private String customDataHash = "";

    /** Construct an instance of {@code VMEMapDescriptor} from a json object */
    public VMEMapDescriptor(final JSONObject json) {
        // A null json leaves every field at its default, so isValid() then returns false because
        // the sdk type is empty.
        if (null != json) {
            name = json.optString("name", "");
            // The ID is the name with every "/" removed, e.g. "site/floor" gives "sitefloor".
            mapId = name.replace("/", "");

            sdkType = json.optString("sdk_type", "");

            sdkVersion = json.optString("sdk_version", "");
            sdkMinVersion = json.optString("sdk_min_version", "");

            // -1 marks a missing timestamp; equals() compares it like any other value.
            timestamp = json.optLong("timestamp", -1);

            expiryDate = json.optString("expiry_date", "");
            secretCode = json.optInt("secret_code", 0);
            zipFile = json.optString("zip_file", "");

            target = json.optString("target", "");

            // With no default given, optString still yields an empty string for a missing key, so
            // this field is never null.
            customDataHash = json.optString("customData_hash");
        }
    }

    /** Indicates if the sdk type of the map descriptor is "move" */
    private boolean isMoveSdkType() {
        return sdkType.equals("move");
    }

    /** Indicates if a minimal sdk version is given and is not greater than the current sdk version */
    private boolean isCompatibleWithSdk() {
        // An empty minimal version fails this check and goes on to log the message below.
        if ((false == sdkMinVersion.isEmpty())
                && (1 != VersionUtils.compareVersions(sdkMinVersion, VMEMapView.getDataSDKVersion())))
        {
            return true;
        }
        Log.i(logTag, "Map name " + name +
                " uses requires a minimum SDK of " + sdkMinVersion +
                ", which is greater than ours: " + VMEMapView.getDataSDKVersion() + ", update SDK");
        return false;
    }

    /** Indicates if a target sdk version is given and is not smaller than the minimal supported one */
    private boolean isTargetSdkSupported() {
        // An empty target version fails this check, just as an empty minimal version does above.
        if ((false == sdkVersion.isEmpty())
                && (-1 != VersionUtils.compareVersions(sdkVersion, VMEMapView.getMinDataSDKVersion())))
        {
            return true;
        }
        Log.i(logTag, "Map name " + name +
                " targets an SDK of " + sdkVersion +
                ", which is smaller than the minimum we can handle: " + VMEMapView.getMinDataSDKVersion() + ", update Bundle.");
        return false;
    }

    /** Indicates if the map descriptor has not expired; an unparsable date counts as expired */
    private boolean isNotExpired() {
        // An empty expiry date means the map never expires, while a date that does not match
        // yyyy/MM/dd makes it invalid.
        try {
            final Date now = new Date();
            if (!expiryDate.isEmpty()) {
                // The date is parsed in the device time zone at midnight, so a map expires once
                // that midnight has passed on the expiry day.
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy/MM/dd");
                final Date expiry = sdf.parse(expiryDate);
                if (expiry.before(now)) {
                    Log.i(logTag, "Map name " + name +
                            " has expired.  Expiry_date: " + expiryDate + " now: " + now);
                    return false;
                }
                return true;
            }
            return true;
        } catch (final ParseException e) {
            return false;
        }
    }

    /** Compares two instances of {@code VMEMapDescriptor} */
    public boolean equals(final VMEMapDescriptor other) {
        return name.equals(other.name)
                && mapId.equals(other.mapId)
                && sdkType.equals(other.sdkType)
                && sdkVersion.equals(other.sdkVersion)
                && sdkMinVersion.equals(other.sdkMinVersion)
                && timestamp == other.timestamp
                && expiryDate.equals(other.expiryDate)
                && secretCode == other.secretCode
                && zipFile.equals(other.zipFile)
                && target.equals(other.target)
                && customDataHash.equals(other.customDataHash);
    }

    /** Returns the hash of the custom data */
    public String getCustomDataHash() {
        return customDataHash;
    }

    /** Returns the expiration date of the map */
    public String getExpiryDate() {
        return expiryDate;
    }

    /** Returns the ID of the map, built from its name */
    public String getID() {
        return mapId;
    }

    /** Returns the name of the map */
    public String getName() {
        return name;
    }

    /** Returns the minimal sdk version that supports the descriptor */
    public String getSDKMinVersion() {
        return sdkMinVersion;
    }

    /** Returns the sdk type of the descriptor */
    public String getSDKType() {
        return sdkType;
    }

    /** Returns the sdk version of the descriptor */
    public String getSDKVersion() {
        return sdkVersion;
    }

    /** Returns the secret code of the descriptor */
    public int getSecretCode() {
        return secretCode;
    }

    /** Returns the target of the descriptor */
    public String getTarget() {
        return target;
    }

    /** Returns the timestamp of the descriptor */
    public long getTimestamp() {
        return timestamp;
    }

    /** Returns the file containing the data */
    public String getZipFile() {
        return zipFile;
    }

    /** Indicates if the map descriptor is valid with the current version of the sdk */
    public boolean isValid() {
        return isMoveSdkType()
                && isCompatibleWithSdk()
                && isTargetSdkSupported()
                && isNotExpired();
    }
}
