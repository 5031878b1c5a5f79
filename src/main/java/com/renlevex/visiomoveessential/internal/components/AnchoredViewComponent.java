/*
 * Keeps Android views pinned over map positions or places on the engine's camera view. Callers
 * register a view with an anchor built from a converted map position or a place's center, and the
 * first registration hooks a post-draw callback into the engine. After each engine draw, that
 * callback projects every anchor on a currently shown layer to the screen, orders the view IDs by
 * inverse depth, and posts a refresh to the main looper. The refresh rebuilds the overlay
 * container in that order and sets each view's margins from its screen point and anchor mode.
 * Signal handlers supply the engine, the views, the venue layout, the position converter, the
 * place data and the current floor, and the anchoring methods expect these to be set first.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIEngineContext;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallback;
import com.renlevex.libVisioMove.VgIEnginePostDrawCallbackRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.enums.VMEAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.contracts.ViewAnchorer;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;
import com.renlevex.visiomoveessential.models.VMEPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positions Android views next to world locations, keeping them pinned as
 * the camera moves. Each anchor resolves to a screen point that is
 * recomputed after every render.
 */
@Component
public class AnchoredViewComponent extends VgAfComponent implements ViewAnchorer {

    private static final String TAG = "VisioMoveEssential";
    /**
     * Mode used by anchorViewToPosition and anchorViewToPlace, so by default the view's bottom
     * edge sits on the point and the view is centered horizontally.
     */
    private static final VMEAnchorMode defaultAnchorMode = VMEAnchorMode.BOTTOM_CENTER;

    /**
     * Bound to the main looper, so refreshViews and relayout, which add, remove and lay out
     * Android views, run on the main thread even though they are triggered from the engine's
     * post-draw callback.
     */
    private final Handler mainHandler;

    private VgIApplication application;
    private com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView mapView;
    private com.renlevex.visiomoveessential.internal.bundle.Venue layout;
    private CoordinateConverter positionConverter;
    private com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList poiManager;

    /**
     * Maps each caller-chosen view ID to its view and anchor; putting an existing ID replaces the
     * entry, and a concurrent map is used because the post-draw callback iterates it while the
     * public methods add and remove entries.
     */
    private ConcurrentHashMap<String, AnchoredView> anchoredViews = new ConcurrentHashMap<>();
    /**
     * Tracks whether postDrawCallback is currently added to the engine, so attachView adds it only
     * once and removeAnchor removes it only when it was added.
     */
    private boolean postDrawRegistered = false;

    private FrameLayout overlayContainer;
    /**
     * Set by ViewModeHandler; true when the current floor has a negative index, which hides
     * anchors on the venue's own layer.
     */
    private boolean hideVenueLayer;
    /**
     * Layer whose anchors are shown besides the venue layer; in GLOBAL view mode it equals the
     * venue layer, so only venue-layer anchors pass isOnVisibleLayer.
     */
    private String floorLayerName;

    private VgIEnginePostDrawCallbackRefPtr postDrawCallback = new VgIEnginePostDrawCallbackRefPtr(new VgIEnginePostDrawCallback() {
        @Override
        public void postDraw(VgIEngineContext ctx) {
            // Keyed by inverse depth so iteration runs from largest 1/depth to smallest; views
            // that share the same inverse depth are all kept, side by side.
            SortedMap<Double, List<String>> viewsSortedByDepth = new TreeMap<>();
            // Anchors on hidden layers get no new screen point and are left out of the ID list, so
            // refreshViews drops their views from the overlay.
            for (Map.Entry<String, AnchoredView> entry : anchoredViews.entrySet()) {
                AnchoredView anchoredView = entry.getValue();
                if (isOnVisibleLayer(anchoredView.anchor)) {
                    String viewId = entry.getKey();
                    computeScreenPoint(anchoredView.anchor);
                    // Double division means a depth of 0 yields an infinite key rather than an
                    // exception; views whose 1/depth values are equal land in the same list.
                    viewsSortedByDepth.computeIfAbsent(1 / anchoredView.anchor.screenPoint.depth,
                            depth -> new ArrayList<>()).add(viewId);
                }
            }
            // Flattens the buckets in the TreeMap's key order, which becomes the order of addView
            // calls, and so the stacking order, in refreshViews.
            List<String> viewIds = new ArrayList<>();
            for (List<String> sameDepth : viewsSortedByDepth.values()) {
                viewIds.addAll(sameDepth);
            }
            postRefresh(viewIds);
        }

        private void computeScreenPoint(Anchor anchor) {
            // projectOnScreen writes its results into these one-element arrays; x and y come back
            // as fractions of the view size, which layoutView scales by the map view's width and
            // height.
            double[] xRet = new double[1];
            double[] yRet = new double[1];
            double[] dRet = new double[1];

            application.editEngine().editCamera().projectOnScreen(anchor.position, xRet, yRet, dRet);
            anchor.screenPoint = new ScreenPoint(xRet[0], yRet[0], dRet[0]);
        }

        boolean isOnVisibleLayer(final Anchor anchor) {
            VgLayerRefPtr layerRefPtr = application.editEngine().editLayerManager().editLayer(anchor.layerName);
            // The engine must know the layer and show it; after that, the venue layer depends on
            // hideVenueLayer and any other layer must be the current floor's layer.
            boolean isVisible = layerRefPtr.isValid() && layerRefPtr.isVisible();
            if (isVisible) {
                if (anchor.layerName.equals(layout.layer)) {
                    isVisible = !hideVenueLayer;
                } else {
                    isVisible = anchor.layerName.equals(floorLayerName);
                }
            }
            return isVisible;
        }

        // Both steps run in one posted task so the views are re-added before relayout, which only
        // lays out views that have a parent.
        void postRefresh(final Collection<String> viewsSortedByDepth) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshViews(viewsSortedByDepth);
                    relayout();
                }
            });
        }
    });

    public AnchoredViewComponent(VgAfStateMachine stateMachine, JSONObject config) throws JSONException {
        super(stateMachine, config);
        // mStateMachine is assigned by the superclass constructor, so the handler can only be
        // built after super returns.
        mainHandler = new Handler(mStateMachine.getContext().getMainLooper());
    }

    /**
     * A projected anchor: x and y are fractions of the map view's size, with y counted from the
     * bottom edge, and depth is the value returned by projectOnScreen.
     */
    private static class ScreenPoint {
        public double x;
        public double y;
        public double depth;

        ScreenPoint(double x, double y, double depth) {
            this.x = x;
            this.y = y;
            this.depth = depth;
        }
    }

    private static class Anchor {
        public VgPosition position;
        public String layerName;
        /**
         * Null until the first post-draw pass after the anchor is created or replaced; relayout
         * skips views whose anchor has no screen point yet.
         */
        public ScreenPoint screenPoint;
        public VMEAnchorMode mode;

        private Anchor(final VgPosition position, final String layerName, final VMEAnchorMode mode) {
            this.position = position;
            this.layerName = layerName;
            this.mode = mode;
            this.screenPoint = null;
        }
    }

    private static class AnchoredView {
        public View view;
        public Anchor anchor;

        public AnchoredView(View view, Anchor anchor) {
            this.view = view;
            this.anchor = anchor;
        }
    }

    /**
     * Returns null when the venue gives no layer for the position's scene; otherwise it converts
     * longitude, latitude and altitude into the engine position for that layer. A null position is
     * not checked here and must be filtered by the caller.
     */
    private Anchor createPositionAnchor(VMEPosition position, VMEAnchorMode anchorMode) {
        Anchor anchor = null;
        // A null or empty layer name means the scene is not part of this venue, and no anchor is built.
        String layerName = layout.getLayerForContext(position.getScene());
        if (layerName != null && !layerName.isEmpty()) {
            VgPosition vgPosition = new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
            vgPosition = positionConverter.convertPosition(vgPosition, layerName);
            anchor = new Anchor(vgPosition, layerName, anchorMode);
        }
        return anchor;
    }

    /**
     * Returns null when the place data has no descriptor for the ID; otherwise it anchors to the
     * descriptor's center on the descriptor's own layer.
     */
    private Anchor createPoiAnchor(String placeId, VMEAnchorMode anchorMode) {
        VgPOIDescriptor placeDescriptor = poiManager.getPoiDescriptor(placeId);
        Anchor anchor = null;
        if (placeDescriptor != null) {
            VgPosition vgPosition = positionConverter.convertPosition(placeDescriptor.getMCenter(), placeDescriptor.getMLayerName());
            anchor = new Anchor(vgPosition, placeDescriptor.getMLayerName(), anchorMode);
        }
        return anchor;
    }

    private boolean attachView(String viewId, View view, Anchor anchor) {
        // Measuring with UNSPECIFIED specs lets the view report its preferred size, which
        // layoutView copies into the layout params as width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        AnchoredView anchoredView = new AnchoredView(view, anchor);
        // Reusing an ID replaces the entry; the old view stays in the overlay only until the next
        // refreshViews clears the container.
        anchoredViews.put(viewId, anchoredView);
        // The post-draw callback is registered lazily with the first anchor; removeAnchor unregisters
        // it once the map is empty.
        if (!postDrawRegistered) {
            application.editEngine().addPostDrawCallback(postDrawCallback);
            postDrawRegistered = true;
        }
        // Forces a draw so the post-draw callback runs and places the new view without waiting for
        // a camera move. The method returns true whenever it is reached.
        mapView.requestRedraw();
        return true;
    }

    void relayout() {
        for (AnchoredView anchoredView : anchoredViews.values()) {
            if (anchoredView != null && anchoredView.anchor.screenPoint != null && anchoredView.view.getParent() != null) {
                layoutView(anchoredView);
            }
        }
    }

    /**
     * Worked example: with a 1000×800 map view and a screen point of (0.25, 0.75), xCenter is 250
     * and yCenter is (1 − 0.75) × 800 = 200. In left-to-right mode this gives a start margin of
     * 250 and a top margin of 200. For BOTTOM_CENTER with a measured size of 100×40, those become
     * 200 and 160.
     */
    void layoutView(AnchoredView anchoredView) {
        // Define new Layout Params (relative to parent)
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) anchoredView.view.getLayoutParams();
        double xCenter = anchoredView.anchor.screenPoint.x * mapView.getWidth();
        // Flips y, because the projected y grows upward while Android top margins grow downward.
        double yCenter = (1 - anchoredView.anchor.screenPoint.y) * mapView.getHeight();

        // Set the view position
        if (LanguageProvider.isRightToLeft()) {
            // In right-to-left layouts the start margin is measured from the right edge, so the
            // distance is the width minus xCenter.
            lp.setMarginStart((int) (mapView.getWidth() - xCenter));
        } else {
            // This expression reduces to xCenter, the distance from the left edge.
            lp.setMarginStart((int) (mapView.getWidth() - (mapView.getWidth() - xCenter)));
        }

        lp.topMargin = (int) (mapView.getHeight() - (mapView.getHeight() - yCenter));
        lp.height = anchoredView.view.getMeasuredHeight();
        lp.width = anchoredView.view.getMeasuredWidth();

        // adjust view position regarding the mode
        switch (anchoredView.anchor.mode) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                if (LanguageProvider.isRightToLeft()) {
                    // In right-to-left layouts a left-aligned mode needs the view to extend
                    // rightward from the point, which means moving the start edge back by the full
                    // width; in left-to-right layouts the start margin already puts the left edge
                    // on the point.
                    lp.setMarginStart(lp.getMarginStart() - lp.width);
                }
                break;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                // Right-aligned modes shift by the full width only in left-to-right layouts, where
                // the start edge is the left edge; in right-to-left layouts the start edge is
                // already the right edge.
                if (!LanguageProvider.isRightToLeft()) {
                    lp.setMarginStart(lp.getMarginStart() - lp.width);
                }
                break;
            case TOP_CENTER:
            case CENTER:
            case BOTTOM_CENTER:
                lp.setMarginStart(lp.getMarginStart() - (lp.width / 2));
                break;
            default:
                break;
        }

        switch (anchoredView.anchor.mode) {
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
            case BOTTOM_CENTER:
                // TOP_* modes need no vertical shift because the top margin already puts the
                // view's top edge on the point.
                lp.topMargin = lp.topMargin - lp.height;
                break;
            case CENTER_LEFT:
            case CENTER_RIGHT:
            case CENTER:
                lp.topMargin = lp.topMargin - (lp.height / 2);
                break;
            default:
                break;
        }

        // Margins are changed on the existing params object in place, so this request is what
        // makes the new position take effect.
        anchoredView.view.requestLayout();
    }

    void refreshViews(final Collection<String> viewIds) {
        // Clearing the container and re-adding only the listed views drops views whose anchors
        // were on hidden layers and restacks the rest in the order given; in a FrameLayout, views
        // added later draw on top.
        overlayContainer.removeAllViews();
        for (String viewId : viewIds) {
            AnchoredView anchoredView = anchoredViews.get(viewId);
            if (anchoredView != null) {
                // Views that already have another parent are skipped rather than moved.
                if (anchoredView.view.getParent() == null) {
                    overlayContainer.addView(anchoredView.view);
                }
            }
        }
    }

    @Override
    public boolean removeAnchor(String viewId) {
        // This removes the anchor for viewId and returns whether one existed.
        boolean res = false;
        if (anchoredViews != null) {
            AnchoredView anchoredView = anchoredViews.get(viewId);
            if (anchoredView != null) {
                // The view leaves the overlay at once instead of waiting for the next refresh.
                overlayContainer.removeView(anchoredView.view);
                anchoredViews.remove(viewId);
                // The callback is unregistered only when the last anchor goes; if removal throws,
                // postDrawRegistered stays true.
                if (postDrawRegistered && anchoredViews.size() == 0) {
                    if (application != null) {
                        try {
                            application.editEngine().removePostDrawCallback(postDrawCallback);
                            postDrawRegistered = false;
                        } catch (Exception e) {
                        }
                    }

                }
                // Forces another draw so the remaining views get recomputed.
                mapView.requestRedraw();
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean anchorViewToPosition(String viewId, View view, VMEPosition position) {
        return anchorViewToPositionWithMode(viewId, view, position, defaultAnchorMode);
    }

    @Override
    public boolean anchorViewToPositionWithMode(String viewId, View view, VMEPosition position, VMEAnchorMode anchorMode) {
        boolean res = false;
        if (position != null) {
            Anchor anchor = createPositionAnchor(position, anchorMode);
            if (anchor != null) {
                res = attachView(viewId, view, anchor);
            }
        }
        return res;
    }

    @Override
    public boolean anchorViewToPlace(String viewId, View view, String placeId) {
        return anchorViewToPlaceWithMode(viewId, view, placeId, defaultAnchorMode);
    }

    @Override
    public boolean anchorViewToPlaceWithMode(String viewId, View view, String placeId, VMEAnchorMode anchorMode) {
        boolean res = false;
        if (placeId != null) {
            Anchor anchor = createPoiAnchor(placeId, anchorMode);
            if (anchor != null) {
                res = attachView(viewId, view, anchor);
            }
        }
        return res;
    }

    @Override
    public boolean moveAnchorToPosition(String viewId, VMEPosition position) {
        boolean res = false;
        AnchoredView anchoredView = anchoredViews.get(viewId);
        if (anchoredView != null) {
            // The anchor is rebuilt from scratch but keeps the view's current mode; the view is
            // not moved until the next post-draw pass sets the new screen point. An unknown scene
            // leaves the old anchor in place and returns false.
            Anchor anchor = createPositionAnchor(position, anchoredView.anchor.mode);
            if (anchor != null) {
                anchoredView.anchor = anchor;
                mapView.requestRedraw();
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean moveAnchorToPlace(String viewId, String placeId) {
        boolean res = false;
        AnchoredView anchoredView = anchoredViews.get(viewId);
        if (anchoredView != null) {
            // As with moveAnchorToPosition, an unknown place ID leaves the existing anchor
            // untouched and returns false.
            Anchor anchor = createPoiAnchor(placeId, anchoredView.anchor.mode);
            if (anchor != null) {
                anchoredView.anchor = anchor;
                mapView.requestRedraw();
                res = true;
            }
        }
        return res;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mainHandler != null) {
            // Drops any refresh still queued on the main thread so it does not run after disposal.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (postDrawCallback != null) {
            // Releases the callback held by the smart pointer before the field is cleared.
            postDrawCallback.set(null);
            postDrawCallback = null;
        }
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class PositionConverterHandler extends VgAfSignalHandler {
        public void setPositionConverter(PositionConverterSignal signal) {
            // Needed by both anchor builders to turn positions into the engine's layer
            // coordinates.
            positionConverter = signal.converter;
        }

        @Override
        public void handleSignal(Object aSignal) {
            setPositionConverter((PositionConverterSignal) aSignal);
        }
    }

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PoiManagerHandler extends VgAfSignalHandler {
        public void setPoiManager(PlaceDataLoadedSignal signal) {
            // Source of the place descriptors that createPoiAnchor looks up by place ID.
            poiManager = signal.placeSummaries;
        }

        @Override
        public void handleSignal(Object aSignal) {
            setPoiManager((PlaceDataLoadedSignal) aSignal);
        }
    }

    @SignalHandler(signal = CameraMoveEvent.class)
    public class ViewModeHandler extends VgAfSignalHandler {
        public void applyViewMode(CameraMoveEvent signal) {
            if (signal.viewMode == VMEViewMode.GLOBAL) {
                hideVenueLayer = false;
                floorLayerName = layout.layer;
            } else {
                // If the building or floor is unknown, hideVenueLayer and floorLayerName keep
                // their previous values.
                Building building = layout.buildings.get(signal.sceneContext.getBuildingID());
                if (building != null) {
                    Floor floor = building.floors.get(signal.sceneContext.getFloorID());
                    if (floor != null) {
                        // A floor with a negative index, for example −1, hides anchors on the
                        // venue layer.
                        hideVenueLayer = floor.index < 0;
                        floorLayerName = floor.layerName;
                    }
                }
            }
        }

        @Override
        public void handleSignal(Object aSignal) {
            applyViewMode((CameraMoveEvent) aSignal);
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class EngineHandler extends VgAfSignalHandler {
        public void setEngineContext(MapLoadedSignal signal) {
            // These three fields must be set before any anchoring, drawing or relayout, since each
            // path dereferences them without checks.
            application = signal.application;
            mapView = signal.mapContainer;
            overlayContainer = signal.frame;
        }

        @Override
        public void handleSignal(Object aSignal) {
            setEngineContext((MapLoadedSignal) aSignal);
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class LayoutHandler extends VgAfSignalHandler {
        public void setLayout(ParametersLoadedSignal signal) {
            // Supplies the venue layer name and the building/floor tables used for layer lookup
            // and visibility.
            layout = signal.venue;
        }

        @Override
        public void handleSignal(Object aSignal) {
            setLayout((ParametersLoadedSignal) aSignal);
        }
    }
}
