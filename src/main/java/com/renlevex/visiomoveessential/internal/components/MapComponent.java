/*
 * Hosts the map surface view, loads the map from the bundle paths, selects its first dataset and
 * sets up the camera, driven by signals from the state machine. A full-size container and a camera
 * surface view that redraws only on demand are built up front. A BundleReadySignal must arrive
 * before the LOAD_MAP state, because loading reads the stored paths. LOAD_MAP loads the
 * configuration on the rendering thread and broadcasts MapLoadedSignal or ErrorSignal.
 * SELECT_DATASET hides every layer and waits through a post-draw callback before broadcasting
 * DatasetSelectedSignal. Disposal unloads the configuration on the rendering thread, then detaches
 * the view on the main thread.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIDatabase;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgLayerVector;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.CameraInitSignal;
import com.renlevex.visiomoveessential.internal.signal.CameraReadySignal;
import com.renlevex.visiomoveessential.internal.signal.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.internal.signal.ErrorSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapComponent extends VgAfComponent {

    private static final String LOG_TAG = "VisioMoveEssential";
    /**
     * Created in the constructor and set to null only after an unload succeeds, which is why most
     * uses check it for null first.
     */
    private VMECameraSurfaceView mapView = null;
    /**
     * Filled by DataSourceHandler; loadMap reads its config path and version without a null check,
     * so it must be set before LOAD_MAP.
     */
    private BundlePaths dataSource;
    /**
     * Latch that makes initCamera apply the field of view and broadcast CameraReadySignal at most
     * once.
     */
    private boolean cameraInitialized = false;
    private FrameLayout container;

    public MapComponent(VgAfStateMachine stateMachine, JSONObject properties) throws JSONException {
        super(stateMachine, properties);
        container = new FrameLayout(mStateMachine.getContext());
        FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(fillParent);
        // Children of the container may draw outside its bounds instead of being clipped.
        container.setClipChildren(false);
        mapView = new VMECameraSurfaceView(mStateMachine.getContext(), null);
        mapView.setLayoutParams(fillParent);
        mapView.setStateMachine(mStateMachine);
        // With render-on-demand and RENDERMODE_WHEN_DIRTY, a frame is drawn only when one is
        // requested, which is why hideAllLayers calls requestRender.
        mapView.setRenderOnDemand(true);
        mapView.setRenderMode(VgSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Unloads the map on the rendering thread.
     */
    private void releaseOnRenderThread() {
        if (mapView != null) {
            mapView.runOrQueueEvent(new Runnable() {
                @Override
                public void run() {
                    unloadMap();
                }
            });
        }
    }

    /**
     * WARNING: This must be executed on the rendering thread!
     */
    private void unloadMap() {
        if (mapView != null) {
            VgIApplication app = mapView.getApplication();
            if (app != null) {
                VgIDatabase db = app.editEngine().editDatabase();
                if (db != null) {
                    try {
                        // If unloading throws, the exception is swallowed, the main-thread post is
                        // skipped and the view stays attached.
                        db.unloadConfiguration();
                        // The view is removed on the main looper because Android views may only be
                        // changed from the UI thread, while this method runs on the rendering
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView.getParent() != null) {
                                    ((ViewGroup) mapView.getParent()).removeView(mapView);
                                }
                                // Once mapView is null, getApplication returns null, so later
                                // engine calls that go through it are skipped.
                                mapView = null;
                                dataSource = null;
                            }
                        });
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        releaseOnRenderThread();
    }

    /**
     * Returns null after disposal has cleared mapView.
     */
    private VgIApplication getApplication() {
        VgIApplication app = null;
        if (mapView != null) {
            app = mapView.getApplication();
        }
        return app;
    }

    private void applyDisplayDensity() {
        Context context = mStateMachine.getContext();
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Sets the font DPI from the screen density, for example 480 on an xxhdpi screen, so map
        // text scales with the display; it runs only after a successful load.
        mapView.getApplication().editEngine().editFontManager().setFontDpi(metrics.densityDpi);
    }

    private void loadMap() {
        // The database is touched only inside a task queued on the rendering thread, as unloadMap
        // also requires.
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (MapComponent.this.mapView != null) {
                    VgIApplication app = getApplication();
                    if (app != null) {
                        // Loads the configuration from the bundle's path and version; the boolean
                        // result picks between the success broadcast and the error broadcast.
                        if (app.editEngine().editDatabase().loadConfiguration(dataSource.getConfigPath(), dataSource.getVersion(), "")) {
                            applyDisplayDensity();
                            mStateMachine.sendBroadcast(new MapLoadedSignal(mapView, container));
                        } else {
                            // Turns the engine's last error code into readable text for the
                            // ErrorSignal.
                            String loadError = app.editEngine().getErrorString(mapView.getApplication().editEngine().getLastError());
                            mStateMachine.sendBroadcast(new ErrorSignal("Could not load map: " + loadError));
                        }
                    }
                }
            }
        });
    }

    private void selectDataset() {
        mapView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Always selects dataset index 0.
                if (mapView.getApplication().editEngine().editDatabase().selectDataset(0)) {
                    hideAllLayers();
                    // The callback then runs after every drawn frame until finish removes it.
                    mapView.getApplication().editEngine().addPostDrawCallback(new VgIEnginePostDrawCallbackRefPtr(new LoadCheckCallback()));
                } else {
                    String err = "ERROR: Failed to select dataset with error: "+mapView.getApplication().editEngine().getErrorString(mapView.getApplication().editEngine().getLastError());
                    Log.e(LOG_TAG, err);
                    mStateMachine.sendBroadcast(new ErrorSignal(err));
                }
            }
        });

    }

    // Waits until the engine reports the data as loaded, then announces the selected dataset.
    private class LoadCheckCallback extends VgIEnginePostDrawCallback {
        /**
         * Bound to the main looper, so a timed finish runs on the main thread, while a finish
         * called directly from postDraw runs on the rendering thread.
         */
        Handler handler;

        LoadCheckCallback() { handler = new Handler(Looper.getMainLooper()); }

        void finish() {
            // Cancels any pending timeout, so a finish already reached by a complete frame is not
            // repeated by the timer.
            handler.removeCallbacksAndMessages(null);
            VgIApplication app = getApplication();
            if (app != null) {
                app.editEngine().removePostDrawCallback(new VgIEnginePostDrawCallbackRefPtr(this));
            }
            mStateMachine.sendBroadcast(new DatasetSelectedSignal());
        }

        @Override
        public void postDraw(VgIEngineContext vgIEngineContext) {
            VgIApplication app = getApplication();
            if (app != null) {
                // One-element arrays serve as out parameters for the tile counts; only the boolean
                // result is used here.
                int[] numTilesDef = new int[1];
                int[] numTilesPoi = new int[1];
                int[] numTilesObj = new int[1];
                int[] numTilesEnt = new int[1];
                boolean loadComplete = app.editEngine().isLoaded(numTilesDef, numTilesPoi, numTilesObj, numTilesEnt);
                if (loadComplete) {
                    finish();
                } else {
                    // Each incomplete frame restarts a one-second timer, so the signal is still
                    // sent once frames stop arriving; with frames at 0 ms and 300 ms both
                    // incomplete and no more after, finish runs at about 1300 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }
        }
    }



    private void hideAllLayers() {
        mapView.runOrQueueEvent(new Runnable() {
            @Override
            public void run() {
                // Hides every layer the layer manager returns.
                VgLayerVector layers = mapView.getApplication().editEngine().editLayerManager().getLayers();
                for (int i = 0; i < layers.size(); i++) {
                    layers.get(i).setVisible(false);
                }
                // This explicit render is needed in when-dirty mode, and it also draws the frame
                // that triggers LoadCheckCallback.
                mapView.requestRender();
            }
        });
    }

    private void initCamera() {
        if (!cameraInitialized) {
            VgIApplication app = getApplication();
            if (app != null) {
                // Sets a 45-degree horizontal field of view.
                app.editEngine().editCamera().setFovX(45.0);
                // The latch is set only when the application exists, so an earlier
                // CameraInitSignal without an application lets a later one try again.
                cameraInitialized = true;
                mStateMachine.sendBroadcast(new CameraReadySignal());
            }
        }
    }

    /* INTERNAL SIGNALS REACTIONS */
    @SignalHandler(signal=BundleReadySignal.class)
    public class DataSourceHandler extends VgAfSignalHandler {
        public void onDataSource(BundleReadySignal be) {
            dataSource = be.getBundlePaths();
        }

        @Override
        public void handleSignal(Object o) {
            onDataSource((BundleReadySignal) o);
        }
    }

    @SignalHandler(signal=CameraInitSignal.class)
    public class SurfaceChangedHandler extends VgAfSignalHandler {

        public void onSurfaceChanged(CameraInitSignal le) {
            initCamera();
        }

        @Override
        public void handleSignal(Object o) {
            onSurfaceChanged((CameraInitSignal) o);
        }
    }

    @SignalHandler(signal=VgAfStateSignal.class)
    public class StateChangeHandler extends VgAfSignalHandler {
        public void onStateChanged(VgAfStateSignal se) {
            final AppState newState = (AppState) se.mNewState;
            // Only LOAD_MAP and SELECT_DATASET cause work here; every other state is ignored.
            switch (newState) {
                case LOAD_MAP:
                    loadMap();
                    break;
                case SELECT_DATASET:
                    selectDataset();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleSignal(Object o) {
            onStateChanged((VgAfStateSignal) o);
        }
    }
}
