/*
 * Hosts the map surface and its frame, both received through MapLoadedSignal, inside a FrameLayout
 * wrapper that show adds to the parent and hide removes. Activity state events pause and resume
 * both the surface and its rendering.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signal.ActivityStateEvent;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SceneView component is responsible for keeping 3D or 2D scene.
 *  @exclude
 */
@Component
public class SceneView extends VgAfComponent implements ComponentView {

    private static final String TAG = "VisioMoveEssential";

    /**
     * The wrapper is inflated on the first show and reused afterwards; mapContainer and frame stay
     * null until MapLoadedSignal.
     */
    private ViewGroup wrapper = null;
    private VMECameraSurfaceView mapContainer = null;
    private FrameLayout frame = null;

    public SceneView(VgAfStateMachine modele, JSONObject arg) throws JSONException {
        super(modele, arg);
    }

    @Override
    public int getViewId() {
        return R.id.sceneView;
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        // mapContainer comes from MapLoadedSignal, so show must not run before the map loads.
        if (!mapContainer.isShown()) {
            // The wrapper is built only once. The frame is added after the map surface, so it is
            // drawn above it. Later shows re-add the same wrapper if hide has detached it.
            if (null == wrapper) {
                LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                wrapper = (FrameLayout) inflater.inflate(R.layout.vme_scene_view, null, false);
                wrapper.addView(mapContainer);
                wrapper.addView(frame);
            }
            if (wrapper.getParent() == null) {
                parent.addView(wrapper);
            }
        }

        // Params are applied on every call, even when the scene is already visible, so a new
        // layout also reaches a shown scene.
        wrapper.setLayoutParams(params);
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(wrapper);
    }

    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
        // With the reference cleared, ActivityStateHandler returns early after disposal.
        mapContainer = null;
    }

    // Signal handlers

    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapLoadedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onMapLoaded((MapLoadedSignal) o);
        }

        public void onMapLoaded(MapLoadedSignal signal) {
            mapContainer = signal.mapContainer;
            frame =  signal.frame;
        }
    }

    @SignalHandler(signal = ActivityStateEvent.class)
    public class ActivityStateHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onActivityState((ActivityStateEvent)o);
        }

        public void onActivityState(ActivityStateEvent event) {
            if (mapContainer == null)
                return;

            // The surface is resumed before rendering restarts, and rendering is paused before the
            // surface pauses, so rendering only runs while the surface is resumed.
            if (event.active) {
                mapContainer.onResume();
                mapContainer.resumeRendering();
            } else {
                mapContainer.pauseRendering();
                mapContainer.onPause();
            }
        }
    }

}
