/*
 * Keeps the place and category data for a map and lets callers add, move, resize, recolor, update
 * and remove custom places. Collaborators arrive through state-machine signals: the engine
 * handles, venue, resource manager, bundle paths, coordinate converter and map view. When the
 * state becomes LOAD_PLACE_DATA, it gathers localized JSON documents and broadcasts
 * MapReadyForPlaceUpdateSignal. The reply makes it merge those documents into the stores and
 * broadcast PlaceDataLoadedSignal. Public methods change the stores at once on the caller's thread
 * and queue engine work through viewHost or taskQueue, announcing changes with PlaceData* signals.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.abaf.runtime.VgAfStateSignal;
import com.renlevex.libVisioMove.VgAltitudeMode;
import com.renlevex.libVisioMove.VgAnchorMode;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgIMapModule;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgIconMarker;
import com.renlevex.libVisioMove.VgIconMarkerDescriptor;
import com.renlevex.libVisioMove.VgIconMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgMarkerDescriptorRefPtr;
import com.renlevex.libVisioMove.VgMarkerRefPtr;
import com.renlevex.libVisioMove.VgOrientationType;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPlaceColorDescriptor;
import com.renlevex.libVisioMove.VgPlaceColorDescriptorMap;
import com.renlevex.libVisioMove.VgPoint;
import com.renlevex.libVisioMove.VgPointDescriptor;
import com.renlevex.libVisioMove.VgPointDescriptorRefPtr;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgSpatialRefPtr;
import com.renlevex.libVisioMove.VgStringVector;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMEPlaceFilterCallback;
import com.renlevex.visiomoveessential.enums.VMEPlaceAltitudeMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceAnchorMode;
import com.renlevex.visiomoveessential.enums.VMEPlaceDisplayMode;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.bundle.AppState;
import com.renlevex.visiomoveessential.internal.bundle.BundlePaths;
import com.renlevex.visiomoveessential.internal.bundle.CameraFacingOrientation;
import com.renlevex.visiomoveessential.internal.bundle.CustomPlace;
import com.renlevex.visiomoveessential.internal.bundle.FixedOrientation;
import com.renlevex.visiomoveessential.internal.bundle.HeadingOrientation;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.ErrorSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapReadyForPlaceUpdateReplySignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapReadyForPlaceUpdateSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataAddedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataPositionSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataRemovedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataUpdatedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;
import com.renlevex.visiomoveessential.internal.utils.CategoryStore;
import com.renlevex.visiomoveessential.internal.utils.CategoryStoreImpl;
import com.renlevex.visiomoveessential.internal.utils.ColorUtils;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.DefaultCategoryStore;
import com.renlevex.visiomoveessential.internal.utils.DefaultPlaceStore;
import com.renlevex.visiomoveessential.internal.utils.DefaultPoiDescriptorStore;
import com.renlevex.visiomoveessential.internal.utils.FeatureFlags;
import com.renlevex.visiomoveessential.internal.utils.JsonUtils;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;
import com.renlevex.visiomoveessential.internal.utils.MapInfo;
import com.renlevex.visiomoveessential.internal.utils.PlaceQueryResultsForwarder;
import com.renlevex.visiomoveessential.internal.utils.PlaceQueryRouteComputer;
import com.renlevex.visiomoveessential.internal.utils.PlaceStore;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.internal.utils.PoiDescriptorSource;
import com.renlevex.visiomoveessential.internal.utils.PoiDescriptorStoreImpl;
import com.renlevex.visiomoveessential.internal.utils.RenderOrder.ZOrder;
import com.renlevex.visiomoveessential.internal.utils.TaskQueue;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMECategory;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPlaceFilter;
import com.renlevex.visiomoveessential.models.VMEPlaceOrientation;
import com.renlevex.visiomoveessential.models.VMEPlaceSize;
import com.renlevex.visiomoveessential.models.VMEPlaceVisibilityRamp;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Component
public class PlaceComponent extends VgAfComponent implements PlaceRepository {

  /**
   * Read-only lookup from the public anchor enum to the engine's anchor value, built once in the
   * static block and read only by queueAddPoint when it fills a point descriptor.
   */
  private static final Map<VMEPlaceAnchorMode, VgAnchorMode> ANCHOR_MODE_MAP;
  /**
   * Read-only lookup from the public altitude enum to the engine's altitude mode, used the same
   * way by queueAddPoint.
   */
  private static final Map<VMEPlaceAltitudeMode, VgAltitudeMode> ALTITUDE_MODE_MAP;

  static {
    Map<VMEPlaceAnchorMode, VgAnchorMode> anchorModeMap = new HashMap<>();
    anchorModeMap.put(VMEPlaceAnchorMode.TOP_LEFT, VgAnchorMode.eVgTopLeft);
    anchorModeMap.put(VMEPlaceAnchorMode.TOP_CENTER, VgAnchorMode.eVgTopCenter);
    anchorModeMap.put(VMEPlaceAnchorMode.TOP_RIGHT, VgAnchorMode.eVgTopRight);
    anchorModeMap.put(VMEPlaceAnchorMode.CENTER_LEFT, VgAnchorMode.eVgCenterLeft);
    anchorModeMap.put(VMEPlaceAnchorMode.CENTER, VgAnchorMode.eVgCenter);
    anchorModeMap.put(VMEPlaceAnchorMode.CENTER_RIGHT, VgAnchorMode.eVgCenterRight);
    anchorModeMap.put(VMEPlaceAnchorMode.BOTTOM_LEFT, VgAnchorMode.eVgBottomLeft);
    anchorModeMap.put(VMEPlaceAnchorMode.BOTTOM_CENTER, VgAnchorMode.eVgBottomCenter);
    anchorModeMap.put(VMEPlaceAnchorMode.BOTTOM_RIGHT, VgAnchorMode.eVgBottomRight);
    ANCHOR_MODE_MAP = Collections.unmodifiableMap(anchorModeMap);

    Map<VMEPlaceAltitudeMode, VgAltitudeMode> altitudeModeMap = new HashMap<>();
    altitudeModeMap.put(VMEPlaceAltitudeMode.ABSOLUTE, VgAltitudeMode.eAbsolute);
    altitudeModeMap.put(VMEPlaceAltitudeMode.RELATIVE, VgAltitudeMode.eRelative);
    ALTITUDE_MODE_MAP = Collections.unmodifiableMap(altitudeModeMap);
  }

  private static final String LOG_TAG = "VisioMoveEssential";

  private VgIMapModule mapModule;
  private VgIApplication application;
  /**
   * Localized JSON documents, merged in list order by loadLocalizedPlaces. Entries are only
   * appended, by collectLocalizedFiles and loadPlaces, so each merge goes over every document
   * gathered since construction.
   */
  private List<JSONObject> localizedData = new LinkedList<>();
  /**
   * Set by BundleReadySignal; onLoadPlaceData and collectLocalizedFiles read its localized path,
   * so that signal has to arrive before the LOAD_PLACE_DATA state.
   */
  private BundlePaths localeSource;

  // Components
  private ResourceManager resourceManager;
  /**
   * Set only by ParametersLoadedSignal. Until then, layer lookups that use it are skipped (queueAddPoint)
   * or cannot run.
   */
  private Venue sceneResolver;
  /**
   * Set by PositionConverterSignal; it validates positions in addPlaceFull, builds scale and
   * position vectors, measures move distances and turns descriptor centers into VMEPosition
   * values.
   */
  private CoordinateConverter coordinateConverter;

  // Stores
  private MapInfo placeStore = new DefaultPlaceStore();
  /**
   * Placeholder store until MapLoadedSignal replaces it with one backed by the map module.
   */
  private PlaceSummaryList poiDescriptorStore = new DefaultPoiDescriptorStore();
  /**
   * Placeholder category store, swapped for a CategoryStoreImpl by MapLoadedSignal; categories
   * from localized data are added to whichever store is current.
   */
  private CategoryStore categoryStore = new DefaultCategoryStore();

  // Views
  private VMECameraSurfaceView viewHost;
  /**
   * Set by MapViewSignal and handed to the route computer and results forwarder in queryPlaces.
   */
  private VMEMapView mapView;

  // Utils
  private TaskQueue taskQueue;

  /**
   * Only the framework arguments are taken here; every engine handle, store replacement and helper
   * is filled in later by the signal handlers, so public methods that touch them depend on those
   * signals having arrived.
   */
  public PlaceComponent(VgAfStateMachine mStateMachine, JSONObject jsonObject) throws JSONException {
    super(mStateMachine, jsonObject);
    localizedData = new LinkedList<>();
  }

  //region SIGNALS

  @SignalHandler(signal = MapLoadedSignal.class)
  public class EngineSignalHandler extends VgAfSignalHandler {
    /**
     * Keeps the engine handles that every queued runnable uses. The POI descriptor store is built
     * with whatever venue sceneResolver holds at this moment, so its layer lookups depend on
     * ParametersLoadedSignal having come first.
     */
    public void onSignal(MapLoadedSignal signal) {
      viewHost = signal.mapContainer;
      application = signal.application;
      mapModule = signal.mapModule;
      // Queue used only for single-place color changes; it is built around the view host that
      // receives this signal.
      taskQueue = new TaskQueue(viewHost);
      // The real stores replace the default placeholders here, once the map module exists; the
      // venue arrived before, with ParametersLoadedSignal. Anything added to the placeholders
      // before this signal is not carried over.
      placeStore = new PlaceStore(mapModule);
      categoryStore = new CategoryStoreImpl();
      PoiDescriptorSource pois = new PoiDescriptorSource(mapModule);
      poiDescriptorStore = new PoiDescriptorStoreImpl(pois, sceneResolver);
    }

    @Override
    public void handleSignal(Object signal) {
      // Entry point called by the framework for the signal type named in the annotation; the cast
      // throws ClassCastException if any other type is passed.
      onSignal((MapLoadedSignal) signal);
    }
  }

  @SignalHandler(signal = BundleReadySignal.class)
  public class ConfigSignalHandler extends VgAfSignalHandler {
    public void onSignal(BundleReadySignal signal) {
      // Only the paths are kept; they are read when place data is loaded.
      localeSource = signal.getBundlePaths();
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((BundleReadySignal) signal);
    }
  }

  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class ParametersSignalHandler extends VgAfSignalHandler {
    public void onSignal(ParametersLoadedSignal signal) {
      // The venue maps a position's scene to an engine layer name, used when points are created or
      // moved and in isInLayer.
      sceneResolver = signal.venue;
      // The resource manager is fetched by its registered name and supplies the placeholder
      // texture and icon loading in queueAddPoint.
      resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((ParametersLoadedSignal) signal);
    }
  }

  @SignalHandler(signal = PositionConverterSignal.class)
  public class CoordinateConverterSignalHandler extends VgAfSignalHandler {
    public void onSignal(PositionConverterSignal signal) {
      // Must be set before addPlaceFull is called, because that method checks the position through
      // it first.
      coordinateConverter = signal.converter;
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((PositionConverterSignal) signal);
    }
  }

  @SignalHandler(signal = MapViewSignal.class)
  public class MapViewSignalHandler extends VgAfSignalHandler {
    public void onSignal(MapViewSignal signal) {
      mapView = signal.mapView;
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((MapViewSignal) signal);
    }
  }

  @SignalHandler(signal = VgAfStateSignal.class)
  public class PlaceStateSignalHandler extends VgAfSignalHandler {
    public void onSignal(VgAfStateSignal signal) {
      // Only the transition into LOAD_PLACE_DATA matters; other state changes are ignored. This
      // starts the two-step load whose second half runs in LoadPlacesHandler.
      if (AppState.LOAD_PLACE_DATA.equals(signal.mNewState)) {
        onLoadPlaceData();
      }
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((VgAfStateSignal) signal);
    }
  }

  @SignalHandler(signal = MapReadyForPlaceUpdateReplySignal.class)
  public class LoadPlacesHandler extends VgAfSignalHandler {
    public void onSignal(MapReadyForPlaceUpdateReplySignal signal) {
      // Merges every localized document gathered so far. Documents passed to loadPlaces after this
      // call are not applied until the next MapReadyForPlaceUpdateReplySignal.
      loadLocalizedPlaces();
    }

    @Override
    public void handleSignal(Object signal) {
      onSignal((MapReadyForPlaceUpdateReplySignal) signal);
    }
  }

  //endregion

  //region Public API

  @Override
  public List<String> getPlaceIds() {
    // Delegates to the current store, so before MapLoadedSignal this answers from the placeholder.
    return placeStore.getPlaceIds();
  }

  @Override
  public void queryPlaces(final VMEPlaceFilter filter, VMEPlaceFilterCallback callback) {
    // The candidate ids are the filter's restriction list when it has entries, otherwise every
    // known id. For example, a restriction of ["a","b"] gives only those two, while a null or
    // empty list gives all places.
    List<String> placeIds;
    if (filter.getRestrictToPlaceIDs() != null && filter.getRestrictToPlaceIDs().size() > 0) {
      placeIds = new ArrayList<>(filter.getRestrictToPlaceIDs());
    } else {
      placeIds = getPlaceIds();
    }
    // One route request is made per matching place, from the filter target to that place. With no
    // target the list stays empty. A target that is neither a String nor a VMEPosition leaves the
    // origin unset.
    final List<VMERouteRequest> routesToFind = new ArrayList<>();
    if (filter.getTarget() != null) {
      for (String placeId : placeIds) {
        if (matchesFilter(filter, placeId)) {
          VMERouteRequest request = new VMERouteRequest();
          if (filter.getTarget() instanceof String) {
            request.setOrigin((String)filter.getTarget());
          } else if (filter.getTarget() instanceof VMEPosition) {
            request.setOrigin((VMEPosition)filter.getTarget());
          }
          request.addDestination(placeId);
          routesToFind.add(request);
        }
      }
    }
    // The callback is never called from this method; results reach it through the forwarder once
    // the route computer started by execute has run.
    PlaceQueryResultsForwarder forwarder = new PlaceQueryResultsForwarder(filter, callback, mapView);
    new PlaceQueryRouteComputer(routesToFind, mapView, forwarder).execute();
  }

  @Override
  public void loadPlaces(JSONObject jsonObject) {
    // Documents are only queued here, and a null document is accepted and skipped during the
    // merge.
    localizedData.add(jsonObject);
  }

  @Override
  public boolean resetPlaceColor(String placeId) {
    // Works only for places that have a POI descriptor. The engine-side color reset is posted to
    // taskQueue, while the marker tint is reset to white at once; clearPlaceColor acts only on
    // non-polygon places.
    boolean success = false;

    VgPOIDescriptor descriptor = poiDescriptorStore.getPoiDescriptor(placeId);
    if (descriptor != null) {
      queueResetPlaceColor(placeId);
      clearPlaceColor(placeId);
      success = true;
    }
    return success;
  }

  @Override
  public boolean setPlaceColor(final String placeId, @ColorInt final int color) {
    boolean success = false;

    // Same shape as resetPlaceColor: the map-module color is posted to taskQueue and the marker
    // tint is applied at once. An id without a POI descriptor returns false and changes nothing.
    VgPOIDescriptor descriptor = poiDescriptorStore.getPoiDescriptor(placeId);
    if (descriptor != null) {
      queueSetPlaceColor(placeId, color);
      setPoiColor(placeId, color);
      success = true;
    }
    return success;
  }

  @Override
  public boolean addPlace(String placeId, Uri iconPath, JSONObject description,
                          VMEPosition position) {
    // Defaults applied: scale 20, bottom-center anchor, absolute altitude, overlay display (drawn
    // on top with the overlay z-index in queueAddPoint), camera-facing orientation and a default
    // visibility ramp.
    VMEPlaceSize size = new VMEPlaceSize(20.0f);
    return addPlaceFull(placeId,
            iconPath, description,
            position, size,
            VMEPlaceAnchorMode.BOTTOM_CENTER,
            VMEPlaceAltitudeMode.ABSOLUTE,
            VMEPlaceDisplayMode.OVERLAY,
            VMEPlaceOrientation.newPlaceOrientationFacing(),
            new VMEPlaceVisibilityRamp());
  }

  @Override
  public boolean addPlaceFull(final String placeId,
                        Uri iconPath,
                        JSONObject description,
                        final VMEPosition position,
                        final VMEPlaceSize size,
                        final VMEPlaceAnchorMode anchorMode,
                        final VMEPlaceAltitudeMode altitudeMode,
                        final VMEPlaceDisplayMode displayMode,
                        final VMEPlaceOrientation placeOrientation,
                                    final VMEPlaceVisibilityRamp visibilityRamp) {
    boolean success = false;
    // An invalid position is rejected before either store or the engine is touched.
    if (!coordinateConverter.isValidPosition(position)) {
      return false;
    }
    // An id already used by a place from the map data cannot be replaced, so the call returns
    // false. An existing custom place with the same id is removed and then re-created.
    VMEPlace place = placeStore.getPlace(placeId);
    if (place != null) {
      if (!(place instanceof CustomPlace)) {
        return false;
      }
      // removePlace removes the existing custom place from both stores and queues removal of its
      // point. That queued removal also broadcasts PlaceDataRemovedSignal, so the removal is signalled
      // twice.
      removePlace(placeId);
      mStateMachine.sendBroadcast(new PlaceDataRemovedSignal(place));
    }
    try {
      // If the CustomPlace constructor throws, the method returns false, and a custom place
      // removed just before for the same id stays removed.
      place = new CustomPlace(placeId,
          iconPath,
          description, position, size, anchorMode, altitudeMode, displayMode, placeOrientation,
          visibilityRamp);
      placeStore.addPlace(place);
      // The store is updated at once, but the point is created later on the engine thread.
      // PlaceDataAddedSignal is sent from there.
      queueAddPoint((CustomPlace) place);
      success = true;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return success;
  }

  @Override
  public boolean setPlaceSize(final String placeId, final VMEPlaceSize size, final boolean animate) {
    boolean success = false;
    VMEPlace place = placeStore.getPlace(placeId);
    if (place instanceof CustomPlace) {
      viewHost.queueEvent(new Runnable() {
        @Override
        public void run() {
          VgPointRefPtr point = findPointByID(placeId);
          if (point != null && point.isValid()) {
            // Any running scale animation is stopped first so that the new size is not overwritten
            // by an older animation.
            VgAnimationRefPtr scaleAnimation = point.editAnimation("animationScale");
            if (scaleAnimation.isValid() && scaleAnimation.isPlaying()) {
              scaleAnimation.stop();
            }
            if (animate) {
              VgAnimationDescriptorRefPtr animationDescriptor = VgAnimationDescriptor.create();
              VgVectorInterpolationFunctorDescriptorRefPtr vectorInterpolationFunctorDescriptorRefPtr = VgVectorInterpolationFunctorDescriptor.create();
              vectorInterpolationFunctorDescriptorRefPtr.setMStartTime(0.f);
              vectorInterpolationFunctorDescriptorRefPtr.setMStartPosition(coordinateConverter.createPosition(1.0, 1.0, 1.0));
              // The animation runs on the local scale channel from 1 to the ratio of new to
              // current scale. With a current scale of 20 and a new scale of 30, the ratio is 1.5,
              // animated over 0.5 s. setScale is not called on this branch, so the point's own
              // scale stays 20.
              double ratio = size.getScale() / point.getScale();
              vectorInterpolationFunctorDescriptorRefPtr.setMEndPosition(coordinateConverter.createPosition(ratio, ratio, ratio));
              vectorInterpolationFunctorDescriptorRefPtr.setMEndTime(.5f);
              vectorInterpolationFunctorDescriptorRefPtr.setMCubic(false);
              animationDescriptor.setMDuration(.5f);
              animationDescriptor.getMFunctorDescriptors().set(VgAnimationChannels.getMscLocalScaleChannel(), new VgFunctorDescriptorRefPtr(vectorInterpolationFunctorDescriptorRefPtr));
              scaleAnimation = application.editEngine().editInstanceFactory().instantiate(animationDescriptor);
              point.setAnimation("animationScale", scaleAnimation);
              scaleAnimation.start();
            } else {
              point.setScale(size.getScale());
            }
            // The constant-size distance is applied at once on both branches; it is not animated.
            point.setGeometryConstantSizeDistance(size.getSizeDistance());
          }
        }
      });
      success = true;
    }
    return success;
  }

  @Override
  public boolean movePlace(final String placeId, final VMEPosition position, final boolean animate) {
    boolean success = false;
    VMEPlace place = placeStore.getPlace(placeId);
    if (place instanceof CustomPlace) {
      viewHost.queueEvent(new Runnable() {
        @Override
        public void run() {
          boolean shouldAnimate = animate;
          VgPointRefPtr point = findPointByID(placeId);
          if (point != null && point.isValid()) {
            // The target layer comes from the venue's mapping of the new position's scene, so
            // sceneResolver must be set by then.
            String sceneName = sceneResolver.getLayerForContext(position.getScene());
            VgPosition from = new VgPosition(point.getPosition());
            VgPosition to = new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
            // Moves shorter than 0.1, in the unit computeDistance returns, jump instead of
            // animating; for example, a move to the same position gives 0 and is set directly.
            if ((coordinateConverter.computeDistance(from, to)) < 0.1) {
              shouldAnimate = false;
            }
            VgAnimationRefPtr positionAnimation = point.editAnimation("animationPosition");
            if (positionAnimation.isValid() && positionAnimation.isPlaying()) {
              positionAnimation.stop();
            }
            // The layer changes right away, even when the position is animated, so the point shows
            // on its new layer from the start of the move.
            point.setLayer(application.editEngine().editLayerManager().editLayer(sceneName));
            if (shouldAnimate) {
              VgAnimationDescriptorRefPtr animationDescriptor = VgAnimationDescriptor.create();
              VgVectorInterpolationFunctorDescriptorRefPtr vectorInterpolationFunctorDescriptorRefPtr = VgVectorInterpolationFunctorDescriptor.create();
              vectorInterpolationFunctorDescriptorRefPtr.setMStartTime(0.f);
              // The position channel is animated linearly from the current to the target position
              // over 0.5 s. setPosition is not called on this branch; the animation carries the
              // point there.
              vectorInterpolationFunctorDescriptorRefPtr.setMStartPosition(from);
              vectorInterpolationFunctorDescriptorRefPtr.setMEndPosition(to);
              vectorInterpolationFunctorDescriptorRefPtr.setMEndTime(.5f);
              animationDescriptor.setMDuration(.5f);
              vectorInterpolationFunctorDescriptorRefPtr.setMCubic(false);
              animationDescriptor.getMFunctorDescriptors().set(VgAnimationChannels.getMscPositionChannel(), new VgFunctorDescriptorRefPtr(vectorInterpolationFunctorDescriptorRefPtr));
              positionAnimation = application.editEngine().editInstanceFactory().instantiate(animationDescriptor);
              point.setAnimation("animationPosition", positionAnimation);
              positionAnimation.start();
            } else {
              point.setPosition(to);
            }
            // The place's description is read anew, at its new position and layer.
            poiDescriptorStore.removePoiDescriptor(placeId);
          }
        }
      });
      success = true;
      // The broadcast is sent on the caller's thread right after queuing, so listeners can receive
      // it before the engine has moved the point, and also when the engine later finds no point.
      place = placeStore.getPlace(placeId);
      if (place != null) {
        mStateMachine.sendBroadcast(new PlaceDataPositionSignal(place, position));
      }
    }
    return success;
  }

  @Override
  public boolean updatePlace(String id, JSONObject newPlace) {
    boolean success = false;
    // Only ids that have a POI descriptor can be updated; a place in the store without a
    // descriptor returns false.
    if (poiDescriptorStore.getPoiDescriptor(id) != null) {
      VMEPlace place = placeStore.getPlace(id);
      // A null update becomes a document with empty name, icon and description and no categories,
      // which is then merged like any other update.
      if (newPlace == null) {
        try {
          newPlace = new JSONObject();
          newPlace.put("name", "");
          newPlace.put("icon", "");
          newPlace.put("description", "");
          newPlace.put("categories", new JSONArray());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // Only the non-empty fields of the stored place go into the base document, and the update is
      // passed to JsonUtils.merge after it.
      JSONObject originalPlace = new JSONObject();
      try {
        if (place != null) {
          if (!place.getName().isEmpty()) {
            originalPlace.put("name", place.getName());
          }
          if (!place.getIcon().isEmpty()) {
            originalPlace.put("icon", place.getIcon());
          }
          if (!place.getHtmlDescription().isEmpty()) {
            originalPlace.put("description", place.getHtmlDescription());
          }
          if (place.getCategories().size() > 0) {
            JSONArray categoriesArray = new JSONArray();
            for (String category : place.getCategories()) {
              categoriesArray.put(category);
            }
            originalPlace.put("categories", categoriesArray);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (newPlace != null) {
        try {
          JSONObject merged = JsonUtils.merge(originalPlace, newPlace);
          // The stored object becomes a plain VMEPlace. If the old entry was a CustomPlace, the
          // instanceof checks in movePlace, setPlaceSize and removePlace no longer match it. A
          // described id with no store entry is added, which is why the signal differs below.
          VMEPlace updatedPlace = new VMEPlace(id, merged);
          if (place != null) {
            placeStore.removePlace(id);
          }
          placeStore.addPlace(updatedPlace);
          if (place != null) {
            mStateMachine.sendBroadcast(new PlaceDataUpdatedSignal(updatedPlace));
          } else {
            mStateMachine.sendBroadcast(new PlaceDataAddedSignal(updatedPlace));
          }
          success = true;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  @Override
  public boolean resetPlaceColors(List<String> placeIds) {
    // Marker places are tinted white at once, and polygon places are gathered for one mapModule
    // call made directly on this thread rather than through taskQueue. An unknown id makes the
    // result false but does not stop the others. For example, ["a" marker, "b" polygon, "x"
    // unknown] tints a, resets b and returns false.
    VgStringVector pois = new VgStringVector();
    boolean success = true;

    for (String placeId : placeIds) {
      if (poiDescriptorStore.getPoiDescriptor(placeId) != null) {
        if (isRegularPlace(placeId)) {
          clearPlaceColor(placeId);
        } else {
          pois.add(placeId);
        }
      } else {
        success = false;
      }
    }
    mapModule.resetPlaceColor(pois);
    return success;
  }

  @Override
  public boolean setPlaceColors(Map<String, Integer> placeIDsAndColorInts) {
    // Unlike setPlaceColor, a marker place here only gets its icon tint and no map-module color.
    // Polygon places are batched into one map sent directly to mapModule. Ids without a descriptor
    // make the result false while the rest are still applied.
    Set<String> identifiers = placeIDsAndColorInts.keySet();
    VgPlaceColorDescriptorMap map = new VgPlaceColorDescriptorMap();
    boolean success = true;

    for (String placeId : identifiers) {
      if (poiDescriptorStore.getPoiDescriptor(placeId) != null) {
        int color = placeIDsAndColorInts.get(placeId);
        if (isRegularPlace(placeId)) {
          setPoiColor(placeId, color);
        } else {
          map.set(placeId, createColorDescriptor(color));
        }
      } else {
        success = false;
      }
    }
    mapModule.setPlaceColor(map);
    return success;
  }

  @Override
  public List<String> getCategoryIds() {
    // Delegates to the current category store, which is the placeholder before MapLoadedSignal.
    return categoryStore.getCategoryIds();
  }

  @Override
  public boolean removePlace(String placeId) {
    // Removes a custom place: it clears the store entry, clears the POI
    // descriptor and queues removal of the point. It returns false for places from the map data
    // and for unknown ids.
    boolean success = false;
    VMEPlace place = placeStore.getPlace(placeId);

    if (place != null) {
      if (place instanceof CustomPlace) {
        placeStore.removePlace(placeId);
        poiDescriptorStore.removePoiDescriptor(placeId);
        queueRemovePoint((CustomPlace) place);
        success = true;
      }
    }
    return success;
  }

  //endregion

  @Override
  public VMEPlace getPlace(String placeID) {
    return placeStore.getPlace(placeID);
  }

  @Override
  public VMECategory getCategory(String categoryID) {
    return categoryStore.getCategory(categoryID);
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  @Override
  public VMEPosition getPlacePosition(String placeID) {
    // The position comes from the POI descriptor's center and layer, not from the stored place
    // object; an id without a descriptor gives null.
    VMEPosition result = null;
    VgPOIDescriptor poi = poiDescriptorStore.getPoiDescriptor(placeID);
    if (poi != null) {
      VgPosition center = poi.getMCenter();
      String layer = poi.getMLayerName();
      result = coordinateConverter.toVMEPosition(center, layer);
    }
    return result;
  }

  @Override
  public List<VMEPosition> getPlacePositions(String placeID) {
    // One position is returned per bounding position of the descriptor, all on the descriptor's
    // layer; an id without a descriptor gives an empty list.
    List<VMEPosition> result = new ArrayList<>();
    VgPOIDescriptor poi = poiDescriptorStore.getPoiDescriptor(placeID);
    if (poi != null) {
      String layer = poi.getMLayerName();
      VgPositionVector boundingPositions = poi.getMBoundingPositions();
      for (int i = 0; i < boundingPositions.size(); i++) {
        result.add(coordinateConverter.toVMEPosition(boundingPositions.get(i), layer));
      }
    }
    return result;
  }

  // Private API

  private void onLoadPlaceData() {
    // Localized files
    collectLocalizedFiles(localeSource.getLocalizedPath());
    // Asks for map readiness only after collection has run, so when the reply reaches
    // LoadPlacesHandler the localized documents are already in localizedData.
    mStateMachine.sendBroadcast(new MapReadyForPlaceUpdateSignal());
  }

  private void loadLocalizedPlaces() {
    // Localized place descriptions
    try {
      // Starts from an empty object and merges the documents in list order: base, default locale,
      // language locale, then any documents passed to loadPlaces. Null entries, left when a locale
      // key was absent, are skipped.
      JSONObject localizedJson = new JSONObject();
      for (JSONObject localizedObj : localizedData) {
        if (localizedObj != null) {
          localizedJson = JsonUtils.merge(localizedJson, localizedObj);
        }
      }
      // optJSONObject gives null when the key is missing or is not an object; the empty base
      // document put first by collectLocalizedFiles supplies both keys.
      JSONObject localizedPlaces = localizedJson.optJSONObject("places");
      JSONObject localizedCategories = localizedJson.optJSONObject("categories");
      Iterator<String> locPlacesKeys = localizedPlaces.keys();
      while (locPlacesKeys.hasNext()) {
        String placeId = locPlacesKeys.next();
        JSONObject place = localizedPlaces.getJSONObject(placeId);
        // A localized entry becomes a place only when the store knows the id but holds no place
        // object for it, the feature flag does not disable this, and the entry has a name. For
        // example, a known id with entry {"name":"Shop"} is added, while an entry without a name,
        // or an id the store does not know, is skipped.
        if (placeStore.hasPlace(placeId)) {
          if (placeStore.getPlace(placeId) == null && !FeatureFlags.disableLocalizedPlaces) {
            if (place.optString("name", null) != null) {
              // Place only described in the localized data
              VMEPlace newPlace = new VMEPlace(placeId, place);
              placeStore.addPlace(newPlace);
            }
          }
        }
      }
      if (localizedCategories != null) {
        Iterator<String> locCategoriesKeys = localizedCategories.keys();
        while (locCategoriesKeys.hasNext()) {
          String categoryId = locCategoriesKeys.next();
          JSONObject category = localizedCategories.getJSONObject(categoryId);
          // Every localized category is added; unlike places, there is no check against the store.
          VMECategory newCategory = new VMECategory(categoryId, category);
          categoryStore.addCategory(newCategory);
        }
      }
      // The three current stores travel with the signal, so listeners receive the map-backed
      // stores when MapLoadedSignal has already replaced the placeholders.
      mStateMachine.sendBroadcast(new PlaceDataLoadedSignal(placeStore, categoryStore, poiDescriptorStore));
    } catch (JSONException e) {
      // Any malformed place or category entry ends the whole load, and PlaceDataLoadedSignal is not sent.
      mStateMachine.sendBroadcast(new ErrorSignal("Error in localized data file !"));
    }
  }

  // Collects the localized description documents, from the most generic to the most specific
  private void collectLocalizedFiles(String localizedDataSource) {
    // Appends up to three documents. A missing file, or one without a "locale" object, adds
    // nothing; a locale object lacking the expected key adds null.
    JSONObject document;

    // Empty base document
    document = new JSONObject();
    try {
      document.put("places", new JSONObject());
      document.put("categories", new JSONObject());
      localizedData.add(document);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Default
    String defaultPath = localizedDataSource + "/default/vg_localized.json";
    document = JsonUtils.readJsonObject(defaultPath);
    if (document != null) {
      JSONObject locale = document.optJSONObject("locale");
      if (locale != null) {
        localizedData.add(locale.optJSONObject("default"));
      }
    }
    // Document at "<document_root_path>/<lang>/vg_localized.json"
    String language = LanguageProvider.resolveLanguage(localeSource.getLocalizedPath());
    String localizedPath = localizedDataSource + "/" + language + "/vg_localized.json";
    document = JsonUtils.readJsonObject(localizedPath);
    if (document != null) {
      JSONObject locale = document.optJSONObject("locale");
      if (locale != null) {
        localizedData.add(locale.optJSONObject(language));
      }
    }
  }

  /**
   * Queries the engine on the "ID" attribute. Every caller runs it inside a runnable queued on
   * viewHost.
   */
  private VgPointRefPtr findPointByID(String placeID) {
    VgPointRefPtr result = null;
    // Lookup corresponding POI
    VgQuery query = new VgQuery();
    // ID attached to point
    query.where("ID", VgQuery.Operator.eEquals, placeID);
    VgSpatialList pois = application.editEngine().execute(query);
    // Only the first result of the query is used. If more than one point matches the id, the
    // others are ignored; with no match the result is null.
    VgSpatialRefPtr spatialRefPtr = pois.size() > 0 ? pois.get(0) : null;
    if (spatialRefPtr != null && spatialRefPtr.isValid()) {
      result = new VgPointRefPtr(spatialRefPtr.asPoint());
    }
    return result;
  }

  /**
   * The point is built on the view host's queue from the CustomPlace's fields, so its creation
   * happens after addPlaceFull has returned.
   */
  private void queueAddPoint(final CustomPlace place) {
    viewHost.queueEvent(new Runnable() {
      @Override
      public void run() {
        VgPointDescriptorRefPtr pointDescriptor = VgPointDescriptor.create();
        pointDescriptor.setMID(place.getID());
        pointDescriptor.setMPosition(new VgPosition(place.getPosition().getLongitude(), place.getPosition().getLatitude(), place.getPosition().getAltitude()));
        pointDescriptor.setMAnchorPosition(ANCHOR_MODE_MAP.get(place.getAnchorMode()));
        pointDescriptor.setMAltitudeMode(ALTITUDE_MODE_MAP.get(place.getAltitudeMode()));
        // Overlay places are drawn on top with the overlay z-index; every other display mode only
        // turns draw-on-top off and keeps the descriptor's default z-index.
        if (VMEPlaceDisplayMode.OVERLAY.equals(place.getDisplayMode())) {
          pointDescriptor.setMDrawOnTop(true);
          pointDescriptor.setMZIndex(ZOrder.DYNAMIC_PLACE_OVERLAY.getValue());
        } else {
          pointDescriptor.setMDrawOnTop(false);
        }
        float constantSizeDistance = place.getSize().getSizeDistance();
        pointDescriptor.setMGeometryConstantSizeDistance(constantSizeDistance);
        pointDescriptor.setMScale(place.getSize().getScale());
        // The four ramp distances are copied unchanged from the place's visibility ramp into the
        // descriptor.
        float visibilityRampStartVisible = place.getVisibilityRamp().getStartVisible();
        float visibilityRampFullyVisible = place.getVisibilityRamp().getFullyVisible();
        float visibilityRampStartInvisible = place.getVisibilityRamp().getStartInvisible();
        float visibilityRampFullyInvisible = place.getVisibilityRamp().getFullyInvisible();
        pointDescriptor.setMVisibilityRampStartVisible(visibilityRampStartVisible);
        pointDescriptor.setMVisibilityRampFullyVisible(visibilityRampFullyVisible);
        pointDescriptor.setMVisibilityRampStartInvisible(visibilityRampStartInvisible);
        pointDescriptor.setMVisibilityRampFullyInvisible(visibilityRampFullyInvisible);

        // Default icon marker, replaced once the place icon is loaded
        VgIconMarkerDescriptorRefPtr iconMarkerDescriptorRefPtr = VgIconMarkerDescriptor.create();
        iconMarkerDescriptorRefPtr.setMIcon(resourceManager.getPlaceholderTexture());
        VgMarkerDescriptorRefPtr markerDescriptorRefPtr = new VgMarkerDescriptorRefPtr(iconMarkerDescriptorRefPtr);
        pointDescriptor.getMMarkerDescriptors().add(markerDescriptorRefPtr);

        // Camera-facing turns heading and pitch toward the camera and fixes roll modulo 180
        // degrees. Fixed turns only heading toward the camera. Heading fixes all three axes and
        // sets the place's heading. Any other orientation type keeps the descriptor defaults.
        if (place.getOrientation() instanceof CameraFacingOrientation) {
          pointDescriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationCameraFacing);
          pointDescriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationCameraFacing);
          pointDescriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixedModulo180degrees);
        } else if (place.getOrientation() instanceof FixedOrientation) {
          pointDescriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationCameraFacing);
          pointDescriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
          pointDescriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);
        } else if (place.getOrientation() instanceof HeadingOrientation) {
          pointDescriptor.setMHeadingOrientationType(VgOrientationType.eVgOrientationFixed);
          pointDescriptor.setMPitchOrientationType(VgOrientationType.eVgOrientationFixed);
          pointDescriptor.setMRollOrientationType(VgOrientationType.eVgOrientationFixed);
          pointDescriptor.setMHeading(((HeadingOrientation) place.getOrientation()).heading);
        }

        final VgPointRefPtr point = application.editEngine().editInstanceFactory().instantiate(pointDescriptor);
        if (point != null && point.isValid()) {
          // Move the point to the layer of its scene, if any
          String sceneName = null;
          // Before ParametersLoadedSignal the venue is null; the layer lookup then gets a null
          // name, and the layer is applied only if it comes back valid.
          if (sceneResolver != null) {
            sceneName = sceneResolver.getLayerForContext(place.getPosition().getScene());
          }
          VgLayerRefPtr layer = application.editEngine().editLayerManager().editLayer(sceneName);
          if (layer != null && layer.isValid()) {
            point.setLayer(layer);
          }
          // The icon loads through the resource manager's callback. Marker 0 is the placeholder
          // icon marker added above, the only marker on this point, and it keeps the placeholder
          // when the texture is invalid.
          resourceManager.loadTexture(place.getIconUri().toString(), new ResourceManager.TextureCallback() {
            @Override
            public void onTextureLoaded(VgITextureRefPtr vgITextureRefPtr) {
              if (vgITextureRefPtr != null && vgITextureRefPtr.isValid()) {
                point.editMarker(0).asIconMarker().setIcon(vgITextureRefPtr);
              }
            }
          });
        }
        // PlaceDataAddedSignal is broadcast even when the point could not be created.
        mStateMachine.sendBroadcast(new PlaceDataAddedSignal(place));
      }
    });
  }

  // Finds the layer of a place and compares with the layer of the filter target (if an ID was
  // passed) or with the layer of the target position's scene
  Boolean isInLayer(Object target, String placeId) {
    // Gives false when the place is not in placeStore. A String target with no descriptor, or a
    // target of any other type, is compared against the empty string. For example, a place on
    // layer "L1" and a position whose scene maps to "L1" gives true.
    Boolean result = false;
    VMEPlace place = getPlace(placeId);
    if (place != null) {
      VgPOIDescriptor placeDescriptor = poiDescriptorStore.getPoiDescriptor(placeId);
      String targetLayer = "";
      if (target instanceof String) {
        String targetPlaceId = (String)target;
        VgPOIDescriptor targetDescriptor = poiDescriptorStore.getPoiDescriptor(targetPlaceId);
        if (targetDescriptor != null) {
          targetLayer = targetDescriptor.getMLayerName();
        }
      } else if (target instanceof VMEPosition) {
        VMEPosition position = (VMEPosition)target;
        targetLayer = sceneResolver.getLayerForContext(position.getScene());
      }
      if (placeDescriptor.getMLayerName().contentEquals(targetLayer)){
        result = true;
      }
    }
    return result;
  }

  private boolean matchesFilter(VMEPlaceFilter filter, String placeId) {
    // Without the restrict-to-target-layer option every candidate matches; with it, only places on
    // the target's layer do. It is called only when the filter has a target.
    return !filter.getRestrictToTargetLayer() || isInLayer(filter.getTarget(), placeId);
  }

  /**
   * Runs on the view host's queue. A found point is detached by giving it the null layer, and then
   * its pointer is cleared.
   */
  private void queueRemovePoint(final CustomPlace place) {
    viewHost.queueEvent(new Runnable() {
      @Override
      public void run() {
        VgPointRefPtr point = findPointByID(place.getID());
        if (point != null && point.isValid()) {
          point.setLayer(VgLayerRefPtr.getNull());
          point.set(null);
        }
        // PlaceDataRemovedSignal is broadcast whether or not a point was found.
        mStateMachine.sendBroadcast(new PlaceDataRemovedSignal(place));
      }
    });
  }

  /**
   * Posted to taskQueue, unlike setPlaceColors, which calls mapModule directly on the caller's
   * thread.
   */
  private void queueSetPlaceColor(final String placeId, @ColorInt final int color) {
    taskQueue.post(new Runnable() {
      @Override
      public void run() {
        VgPlaceColorDescriptor descriptor = createColorDescriptor(color);
        mapModule.setPlaceColor(placeId, descriptor);
      }
    });
  }

  private void queueResetPlaceColor(final String placeId) {
    taskQueue.post(new Runnable() {
      @Override
      public void run() {
        mapModule.resetPlaceColor(placeId);
      }
    });
  }

  private void clearPlaceColor(final String placeId) {
    setPoiColor(placeId, Color.WHITE); // Revert the icon to its default (white) color
  }

  /**
   * Only marker places are tinted. Unlike findPointByID, every point whose ID matches gets marker
   * 0 tinted, and the engine query runs on the calling thread rather than through a queue.
   */
  private void setPoiColor(String placeId, @ColorInt int color) {
    if (isRegularPlace(placeId)) {
      VgQuery query = new VgQuery();
      query.where("ID", VgQuery.Operator.eEquals, placeId); // ID attached to point
      VgSpatialList pois = application.editEngine().execute(query);
      for (int i = 0; i < pois.size(); i++) {
        VgPoint point = pois.get(i).asPoint();
        if (point != null) {
          VgMarkerRefPtr marker = point.editMarker(0L);
          if (marker.isValid()) {
            VgIconMarker iconMarker = marker.asIconMarker();
            if (iconMarker != null) {
              iconMarker.setColor(ColorUtils.toVgColor(color));
            }
          }
        }
      }
    }
  }

  private boolean isRegularPlace(String placeId) {
    return !isPolygonPlace(placeId);
  }

  /**
   * A place counts as a polygon when its descriptor has more than one bounding position and it is
   * not a custom place. For example, a map place with 4 bounding positions is a polygon and is
   * colored through mapModule, a custom place with 4 is not, and an id without a descriptor counts
   * as a marker place.
   */
  private boolean isPolygonPlace(String placeId) {
    boolean result = false;
    VgPOIDescriptor descriptor = poiDescriptorStore.getPoiDescriptor(placeId);
    if (descriptor != null) {
      if (descriptor.getMBoundingPositions().size() > 1) {
        result = true;
      }
    }
    if (result) {
      VMEPlace place = placeStore.getPlace(placeId);
      if (place instanceof CustomPlace) {
        result = false;
      }
    }
    return result;
  }

  /**
   * The top color is the given color and the bottom is ColorUtils.darken of it, both converted to
   * the engine's color type.
   */
  private VgPlaceColorDescriptor createColorDescriptor(@ColorInt int color) {
    VgPlaceColorDescriptor descriptor = new VgPlaceColorDescriptor();
    descriptor.setMTopColor(ColorUtils.toVgColor(color));
    descriptor.setMBottomColor(ColorUtils.toVgColor(ColorUtils.darken(color)));
    return descriptor;
  }
}
