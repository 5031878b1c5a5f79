package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.os.Handler;

import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.visiomoveessential.internal.components.ResourceManager;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

/**
 * Base decorator whose methods do nothing; subclasses override the ones they need.
 */
public class InstructionDecorator {
    public void setIndex(int index) {
    }

    public void remove(Runnable callback) {
    }

    public void setVisible(boolean visible) {

    }

    /**
     * Sets a loaded texture as the icon of the marker, while the marker exists.
     */
    protected static ResourceManager.TextureCallback iconSetter(final VgPointRefPtr marker) {
        return new ResourceManager.TextureCallback() {
            @Override
            public void onTextureLoaded(VgITextureRefPtr texture) {
                if (texture != null && texture.isValid() && marker != null && marker.isValid()) {
                    marker.editMarker(0).asIconMarker().setIcon(texture);
                }
            }
        };
    }

    /**
     * Puts a marker on the layer of its instruction when visible, else on no layer; an unknown
     * layer detaches the marker, like hiding it.
     */
    protected static void setMarkerLayer(VMECameraSurfaceView surfaceView, VgPointRefPtr marker,
                                         VgINavigationInstructionConstRefPtr instruction, boolean visible) {
        if (marker == null || !marker.isValid()) {
            return;
        }
        VgLayerRefPtr layer = VgLayerRefPtr.getNull();
        if (visible) {
            layer = surfaceView.getApplication().editEngine().editLayerManager().editLayer(instruction.getLayer());
        }
        marker.setLayer(layer.isValid() ? layer : VgLayerRefPtr.getNull());
    }

    /**
     * Takes a marker off the map and releases it, then posts the callback on the main thread.
     */
    protected static void releaseMarker(Context context, VgPointRefPtr marker, Runnable callback) {
        if (marker != null && marker.isValid()) {
            marker.setLayer(VgLayerRefPtr.getNull());
            marker.set(null);
        }
        if (callback != null) {
            new Handler(context.getMainLooper()).post(callback);
        }
    }
}
