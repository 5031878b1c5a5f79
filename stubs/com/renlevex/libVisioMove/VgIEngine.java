// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine: the loaded map (layers, places and their colours), the points and animations of the
 * scene, the camera, and the callbacks run after each frame.
 */
public class VgIEngine {
    private static final double TAP_RADIUS_PIXELS = 48;
    private final Runnable frameRequester;
    final VgPositionToolbox toolbox = new VgPositionToolbox();
    final VgICamera camera = new VgICamera(this);
    final VgIDatabase database = new VgIDatabase(this);
    final VgLayerManager layerManager = new VgLayerManager();
    final VgInstanceFactory instanceFactory = new VgInstanceFactory(this);
    final VgIAnimationManager animationManager = new VgIAnimationManager(this);
    final VgFontManager fontManager = new VgFontManager();
    final VgIManipulatorManager manipulatorManager = new VgIManipulatorManager();
    final Map<String, VgPOIDescriptor> places = new LinkedHashMap<>();
    final Map<String, VgPlaceColorDescriptor> placeColors = new HashMap<>();
    final List<VgPoint> points = new CopyOnWriteArrayList<>();
    final List<VgAnimation> playing = new CopyOnWriteArrayList<>();
    private final List<VgIEnginePostDrawCallback> postDrawCallbacks = new CopyOnWriteArrayList<>();
    private VgErrorCode lastError = VgErrorCode.eVgErrorNone;
    private String lastErrorText = VgErrorCode.eVgErrorNone.text;
    boolean loaded;
    boolean datasetSelected;

    VgIEngine(Runnable frameRequester) {
        this.frameRequester = frameRequester;
    }

    public VgIDatabase editDatabase() {
        return database;
    }

    public VgICamera editCamera() {
        return camera;
    }

    public VgLayerManager editLayerManager() {
        return layerManager;
    }

    public VgInstanceFactory editInstanceFactory() {
        return instanceFactory;
    }

    public VgIAnimationManager editAnimationManager() {
        return animationManager;
    }

    public VgFontManager editFontManager() {
        return fontManager;
    }

    public VgPositionToolbox getPositionToolbox() {
        return toolbox;
    }

    public void addPostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
        if (callback.ptr != null && !postDrawCallbacks.contains(callback.ptr)) {
            postDrawCallbacks.add(callback.ptr);
            requestFrame();
        }
    }

    /** Removes the callback the reference points to, whichever reference is used. */
    public void removePostDrawCallback(VgIEnginePostDrawCallbackRefPtr callback) {
        postDrawCallbacks.remove(callback.ptr);
    }

    /** True once a dataset is selected: its data is all in memory, no tile is left to load. */
    public boolean isLoaded(int[] definitionTiles, int[] poiTiles, int[] objectTiles, int[] entityTiles) {
        definitionTiles[0] = 0;
        poiTiles[0] = 0;
        objectTiles[0] = 0;
        entityTiles[0] = 0;
        return datasetSelected;
    }

    public VgErrorCode getLastError() {
        return lastError;
    }

    public String getErrorString(VgErrorCode code) {
        return code == lastError ? lastErrorText : code.text;
    }

    /** The points of the scene that meet the query. */
    public VgSpatialList execute(VgQuery query) {
        VgSpatialList result = new VgSpatialList();
        for (VgPoint point : points) {
            if (!point.removed && query.matches(point)) {
                result.items.add(point);
            }
        }
        return result;
    }

    void requestFrame() {
        frameRequester.run();
    }

    boolean fail(VgErrorCode code, String detail) {
        lastError = code;
        lastErrorText = code.text + ": " + detail;
        return false;
    }

    boolean succeed() {
        lastError = VgErrorCode.eVgErrorNone;
        lastErrorText = lastError.text;
        return true;
    }

    /** After a frame is drawn: runs the post-draw callbacks, then ends the playing animations. */
    void afterDraw() {
        VgIEngineContext context = new VgIEngineContext();
        for (VgIEnginePostDrawCallback callback : postDrawCallbacks) {
            callback.postDraw(context);
        }
        for (VgAnimation animation : playing) {
            if (animation.playing) {
                animation.finish();
            }
        }
    }

    /** A tap at x, y (fractions of the view, y upwards) on points that listen for it. */
    void tap(double x, double y) {
        double[] pointX = new double[1];
        double[] pointY = new double[1];
        double[] depth = new double[1];
        for (VgPoint point : points) {
            if (!point.removed && !point.listeners.isEmpty()) {
                camera.projectOnScreen(point.position, pointX, pointY, depth);
                if (Math.abs(pointX[0] - x) * camera.width <= TAP_RADIUS_PIXELS
                        && Math.abs(pointY[0] - y) * camera.height <= TAP_RADIUS_PIXELS) {
                    for (VgIGeometryCallback listener : point.listeners) {
                        listener.handleGeometryEvent(new VgIGeometryEvent());
                    }
                }
            }
        }
    }

    /** Forgets the loaded map and everything in the scene. */
    void clear() {
        layerManager.layers.clear();
        places.clear();
        placeColors.clear();
        points.clear();
        playing.clear();
        for (VgManipulator manipulator : manipulatorManager.manipulators.values()) {
            manipulator.min = null;
            manipulator.max = null;
        }
        loaded = false;
        datasetSelected = false;
    }
}
