/*
 * Turns camera and scene-change requests into CameraMoveEvent broadcasts for a map view. Signal
 * handlers store venue data, the GL surface, POI lookups, a position converter and three readiness
 * flags. Requests that arrive before all three flags are set are held in a queue. When the last
 * flag is set, a default update is queued if nothing is pending, and every queued request is
 * broadcast again as a signal. Applied requests run on the GL view's event queue, where targets
 * are filtered, the building/floor context and view mode are resolved, and the current state is
 * updated before the move is broadcast.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.Building;
import com.renlevex.visiomoveessential.internal.bundle.Floor;
import com.renlevex.visiomoveessential.internal.bundle.SceneUpdate;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraReadySignal;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.DatasetSelectedSignal;
import com.renlevex.visiomoveessential.internal.signal.ManipulatorReadySignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.MapInfo;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMECameraHeading;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class ExploreSolver extends VgAfComponent {

  /**
   * Set by ParametersLoadedSignal and read by nearly every resolver and by defaultUpdate, so those
   * paths depend on that signal having arrived first.
   */
  private Venue venue;
  private AppParameters parameters;

  private VMEViewMode viewMode;
  /**
   * Current building and floor. They are seeded from the venue's default scene context and
   * overwritten by each applied request. They are also the fallback for targets that cannot be
   * resolved.
   */
  private String buildingId;
  private String floorId;

  private VgICamera camera;
  private CoordinateConverter positionFilter;
  private MapInfo mapInfo;
  private PlaceSummaryList poiFinder;
  private VMECameraSurfaceView glView;

  /**
   * Copied from the last applied request and passed on in the next CameraMoveEvent.
   */
  private float animationDuration;
  private VMEAnimationCallback animationCallback;
  /**
   * Holds requests received before isReady() is true; cleared after each flush.
   */
  private List<CameraRequest> pendingRequests = new ArrayList<>();

  /**
   * Readiness gates for the dataset, the camera engine and the manipulator. Requests are applied
   * directly only when all three are true.
   */
  private boolean mapReady = false;
  private boolean engineReady = false;
  private boolean manipulatorReady = false;

  private static final String TAG = "VisioMoveEssential";

  public ExploreSolver(final VgAfStateMachine stateMachine, final JSONObject configuration) throws JSONException {
    super(stateMachine, configuration);
  }

  /*
    Signal Handlers
   */

  @SignalHandler(signal = MapLoadedSignal.class)
  public class MapLoadedHandler extends VgAfSignalHandler {
    public void onCameraAttach(final MapLoadedSignal mapLoaded) {
      camera = mapLoaded.application.editEngine().editCamera();
      // applyRequest posts its work through this view, so a request can only be applied after this
      // signal has been handled.
      glView = mapLoaded.mapContainer;
    }

    @Override
    public void handleSignal(Object o) {
      onCameraAttach((MapLoadedSignal) o);
    }
  }

  @SignalHandler(signal = CameraRequest.class)
  public class CameraRequestHandler extends VgAfSignalHandler {
    /**
     * Until all three readiness flags are set, requests are stored rather than dropped, and they
     * are replayed by flushPending.
     */
    public void onRequest(final CameraRequest request) {
      if (isReady()) {
        applyRequest(request);
      } else addPendingRequest(request);
    }

    @Override
    public void handleSignal(Object o) {
      onRequest((CameraRequest) o);
    }
  }

  @SignalHandler(signal = DatasetSelectedSignal.class)
  public class DatasetSelectedHandler extends VgAfSignalHandler {
    public void onDatasetSelected(final DatasetSelectedSignal datasetSelected) {
      mapReady = true;
      flushIfReady();
    }

    @Override
    public void handleSignal(Object o) {
      onDatasetSelected((DatasetSelectedSignal) o);
    }
  }

  @SignalHandler(signal = ParametersLoadedSignal.class)
  public class ParametersLoadedHandler extends VgAfSignalHandler {
    public void onParametersLoaded(final ParametersLoadedSignal sceneConfig) {
      // Stores the venue and seeds the current building and floor from its default scene context.
      // This gives context fallbacks and defaultUpdate a starting point.
      venue = sceneConfig.venue;
      parameters = sceneConfig.parameters;
      VMESceneContext context = venue.getDefaultSceneContext();
      buildingId = context.getBuildingID();
      floorId = context.getFloorID();
    }

    @Override
    public void handleSignal(Object o) {
      onParametersLoaded((ParametersLoadedSignal) o);
    }
  }

  @SignalHandler(signal = PlaceDataLoadedSignal.class)
  public class PlaceDataLoadedHandler extends VgAfSignalHandler {
    public void onPlaceDataLoaded(final PlaceDataLoadedSignal mapData) {
      // poiFinder is later used for target filtering and POI lookups, so it must be set before any
      // request is applied.
      mapInfo = mapData.places;
      poiFinder = mapData.placeSummaries;
    }

    @Override
    public void handleSignal(Object o) {
      onPlaceDataLoaded((PlaceDataLoadedSignal) o);
    }
  }

  @SignalHandler(signal = PositionConverterSignal.class)
  public class PositionConverterHandler extends VgAfSignalHandler {
    public void onPositionConverter(final PositionConverterSignal converterSignal) {
      // Used by filterTargets to keep only positions the converter accepts.
      positionFilter = converterSignal.converter;
    }

    @Override
    public void handleSignal(Object o) {
      onPositionConverter((PositionConverterSignal) o);
    }
  }

  @SignalHandler(signal = CameraReadySignal.class)
  public class CameraReadyHandler extends VgAfSignalHandler {
    public void onEngineReady(final CameraReadySignal engineReady) {
      // The field is qualified with ExploreSolver.this because the parameter of the same name
      // shadows it.
      ExploreSolver.this.engineReady = true;
      flushIfReady();
    }

    @Override
    public void handleSignal(Object o) {
      onEngineReady((CameraReadySignal) o);
    }
  }
  @SignalHandler(signal = ManipulatorReadySignal.class)
  public class ManipulatorReadyHandler extends VgAfSignalHandler {
    public void onManipulatorReady(final ManipulatorReadySignal manipulatorReadySignal) {
      manipulatorReady = true;
      flushIfReady();
    }

    @Override
    public void handleSignal(Object o) {
      onManipulatorReady((ManipulatorReadySignal) o);
    }
  }

  /*
    Camera Request Logic
   */
  private void applyRequest(final CameraRequest request) {
    // All resolution and state changes run inside this runnable on the GL view's queue, not on the
    // thread that delivered the signal.
    glView.queueEvent(new Runnable() {
      @Override
      public void run() {
        Boolean updateNeeded = false;
        VMEViewMode newMode = VMEViewMode.UNKNOWN;

        VMECameraUpdate update = null;
        VMESceneContext context = null;
        if (request.cameraUpdate != null) {
          // Invalid targets are removed first, so targetContext only sees targets that survived
          // filtering.
          update = sanitizeUpdate(request.cameraUpdate);
          VMESceneContext target = targetContext(update);
          // resolveContext always returns a new object, so on this path it is the view mode that
          // can cause a request to be rejected.
          context = resolveContext(target);
          // For camera updates the mode is checked against the raw target. That target may be
          // outside, while the resolved context falls back to the current building; a null target
          // is checked as the resolved context.
          newMode = resolveViewMode(request.cameraUpdate.getViewMode(), target != null ? target : context);

          if (update != null && context != null && newMode != VMEViewMode.UNKNOWN) {
            updateNeeded = true;
          }
        } else if (request.sceneUpdate != null) {
          // For scene updates, no camera update is passed on, so the broadcast event carries a
          // null update.
          SceneUpdate sceneUpdate = (SceneUpdate) request.sceneUpdate;

          // Uses the explicit building/floor ids of the scene update. When both are null the
          // result is an empty context, which resolveContext replaces with the current ids unless
          // it is inside.
          VMESceneContext target = resolveSceneUpdateContext(sceneUpdate);
          context = resolveContext(target);
          // Unlike the camera path, the mode is checked against the resolved context, which falls
          // back to the current building when the target is outside.
          newMode = resolveViewMode(sceneUpdate.viewMode(), context);

          if (context != null && newMode != VMEViewMode.UNKNOWN) {
            updateNeeded = true;
          }
        }
        // A request that resolves to an UNKNOWN mode leaves all state unchanged and sends no
        // event, so its callback is never passed on.
        if (updateNeeded) {
          buildingId = context.getBuildingID();
          floorId = context.getFloorID();
          viewMode = newMode;
          animationDuration = request.animationDuration;
          animationCallback = request.callback;
          broadcastMove(request.animated, update, request.moveReason);
        }
      }
    });
  }

  private VMECameraUpdate sanitizeUpdate(final VMECameraUpdate update) {
    // Builds a copy of the update with the filtered target list, carrying over view mode, heading,
    // paddings, pitch and distance range unchanged.
    return new VMECameraUpdateBuilder()
      .setTargets(filterTargets(update.getTargets()))
      .setViewMode(update.getViewMode())
      .setHeading(update.getHeading())
      .setPaddingTop(update.getPaddingTop())
      .setPaddingBottom(update.getPaddingBottom())
      .setPaddingLeft(update.getPaddingLeft())
      .setPaddingRight(update.getPaddingRight())
      .setPitch(update.getPitch())
      .setDistanceRange(update.getDistanceRange())
      .build();
  }

  private VMESceneContext resolveSceneUpdateContext(final SceneUpdate sceneUpdate) {
    return contextFromIds(
      sceneUpdate.buildingId(),
      sceneUpdate.floorId()
    );
  }

  private void broadcastMove(final boolean animated, final VMECameraUpdate update,
                             final VMECameraMoveReason reason) {
    // Reads the fields that applyRequest has just updated. The flag in the fifth position is true
    // only when a camera update, rather than a scene update, is being broadcast.
    CameraMoveEvent event = new CameraMoveEvent(viewMode, new VMESceneContext(buildingId, floorId),
      update, animated, update != null, animationDuration, animationCallback, reason);
    mStateMachine.sendBroadcast(event);
  }

  /**
   * Returns the candidate's ids when it is non-null and inside. Otherwise it keeps the current
   * ids; for example, an outside target while on floor F of building B yields (B, F).
   */
  private VMESceneContext resolveContext(final VMESceneContext candidate) {
    String newBuilding = buildingId;
    String newFloor = floorId;

    if (candidate != null && !candidate.isOutside()) {
      newBuilding = candidate.getBuildingID();
      newFloor = candidate.getFloorID();
    }
    return new VMESceneContext(newBuilding, newFloor);
  }

  /**
   * Maps the requested mode to one the venue supports. UNKNOWN picks GLOBAL only for an outside
   * context in a venue with a layer. GLOBAL falls back to FLOOR inside, or to UNKNOWN when outside
   * with no layer. FLOOR needs buildings and otherwise falls back to GLOBAL when a layer exists.
   * For example, FLOOR in a venue with a layer but no buildings becomes GLOBAL.
   */
  private VMEViewMode resolveViewMode(final VMEViewMode scene, final VMESceneContext context) {
    VMEViewMode result = VMEViewMode.UNKNOWN;
    switch (scene) {
      case UNKNOWN:
        if (context.isOutside() && venue.hasLayer()) {
          result = VMEViewMode.GLOBAL;
        } else {
          result = VMEViewMode.FLOOR;
        }
        break;
      case GLOBAL:
        if (venue.hasLayer()) {
          result = VMEViewMode.GLOBAL;
        } else if (context.isOutside()) {
          result = VMEViewMode.UNKNOWN;
        } else {
          result = VMEViewMode.FLOOR;
        }
        break;
      case FLOOR:
        if (venue.hasBuildings()) {
          result = VMEViewMode.FLOOR;
        } else if (venue.hasLayer()) {
          result = VMEViewMode.GLOBAL;
        } else {
          result = VMEViewMode.UNKNOWN;
        }
        break;
      default:
        result = VMEViewMode.UNKNOWN;
        break;
    }
    return result;
  }

  /*
    Helpers to look for context
   */
  private VMESceneContext targetContext(final VMECameraUpdate update) {
    // With no targets, for instance when filtering removed them all, the context comes from the
    // current building and floor.
    if (update.getTargets().size() == 0) {
      return contextFromIds(buildingId, floorId);
    }
    // Only the first target decides the context. Any further targets only travel with the update.
    Object rawTarget = update.getTargets().get(0);
    if (rawTarget instanceof String) {
      if ("CAMERA_FOCAL_POINT".equals(rawTarget)) {
        return contextFromIds(buildingId, floorId);
      } else {
        String target = (String) rawTarget;
        return resolveTargetContext(target);
      }
    } else if (rawTarget instanceof VMEPosition) {
      VMEPosition position = (VMEPosition) rawTarget;
      // A position supplies its own scene context, which may be outside.
      return position.getScene();
    } else return null;
  }


  private VMESceneContext poiContext(final String poiId) {
    // Maps the POI to the scene context of the layer it belongs to. It returns null for unknown
    // POI ids or layers the venue does not recognise.
    VgPOIDescriptor poi = poiFinder.getPoiDescriptor(poiId);
    if (poi != null) {
      final String layerName = poi.getMLayerName();
      return venue.findSceneContext(layerName);
    }
    return null;
  }

  /**
   * Keeps targets in order. Strings are kept only if they are the focal-point marker or a POI id
   * that poiFinder knows, and positions only if the converter accepts them. Other objects, and any
   * other strings such as building or floor ids without a POI descriptor, are dropped.
   */
  private List<?> filterTargets(final List<?> candidates) {
    List<Object> allowed = new ArrayList<>();
    for (Object candidate : candidates) {
      if (candidate instanceof String) {
        if ("CAMERA_FOCAL_POINT".equals(candidate) || poiFinder.getPoiDescriptor((String) candidate) != null) {
          allowed.add(candidate);
        }
      } else if (candidate instanceof VMEPosition) {
        VMEPosition position = (VMEPosition) candidate;
        if (positionFilter.isValidPosition(position)) {
          allowed.add(candidate);
        }
      }
    }
    return allowed;
  }

  private VMESceneContext resolveTargetContext(final String target) {
    // Checks run in this order: the venue's global layer id, then a building id, then a floor id,
    // then a POI id. An id matching several is resolved by the first check it passes. Unmatched
    // ids give null, which resolveContext replaces with the current context.
    if (isGlobalId(target)) {
      return emptyContext();
    } else if (isKnownBuilding(target)) {
      return contextForPlace(target);
    } else if (isKnownScene(target)) {
      return contextForLayer(target);
    } else if (isPoi(target)) {
      return poiContext(target);
    } else return null;
  }

  private VMESceneContext contextFromIds(final String buildingId, final String floorId) {
    // A floor id takes precedence over a building id. For example, (B, F2) resolves through F2's
    // own building, not through B.
    if (buildingId == null && floorId == null) {
      return emptyContext();
    } else if (floorId != null) {
      return contextForLayer(floorId);
    } else if (buildingId != null) {
      return contextForPlace(buildingId);
    } else return null;
  }

  private VMESceneContext emptyContext() {
    return new VMESceneContext();
  }

  private VMESceneContext contextForLayer(final String sceneId) {
    // Returns null when the floor belongs to no known building, so the building id always comes
    // from the venue rather than from the caller.
    Building building = venue.findBuildingOfFloor(sceneId);
    if (building != null) {
      return new VMESceneContext(building.id, sceneId);
    } else return null;
  }

  private VMESceneContext contextForPlace(final String placeId) {
    // Fallback order: stay on the current floor if this is the current building, then a floor
    // linked to the current floor that lies in the target building, then the target building's
    // default context.
    VMESceneContext context = sameBuildingContext(placeId);
    if (context == null) {
      context = floorContextFor(placeId);
    }
    if (context == null) {
      context = buildingDefaultContext(placeId);
    }
    return context;
  }

  private VMESceneContext buildingDefaultContext(final String placeId) {
    final Building building = venue.buildings.get(placeId);
    if (building != null) {
      return building.getDefaultSceneContext();
    } else return null;
  }

  private VMESceneContext sameBuildingContext(final String placeId) {
    // Matching the current building keeps the current floor rather than jumping to that building's
    // default.
    if (buildingId.contentEquals(placeId)) {
      return new VMESceneContext(buildingId, floorId);
    } else return null;
  }

  private Boolean isKnownBuilding(final String buildingId) {
    Boolean result = false;
    Building maybeBuilding = venue.buildings.get(buildingId);
    if (maybeBuilding != null) {
      result = true;
    }
    return result;
  }

  private Boolean isKnownScene(final String sceneId) {
    Boolean result = false;
    Building maybeBuilding = venue.findBuildingOfFloor(sceneId);
    if (maybeBuilding != null) {
      result = true;
    }
    return result;
  }

  private Boolean isPoi(final String possiblePoi) {
    return poiFinder.getPoiDescriptor(possiblePoi) != null;
  }

  private Boolean isGlobalId(final String possiblePoi) {
    return possiblePoi.contentEquals(venue.layer);
  }

  private VMESceneContext floorContextFor(final String placeId) {
    VMESceneContext context = null;
    Building candidate = venue.buildings.get(placeId);

    // Requires both the requested building and the current floor to be known. Otherwise it returns
    // null and contextForPlace uses the building default.
    if (candidate != null) {
      Building current = venue.buildings.get(buildingId);
      if (current != null) {
        Floor currentFloor = current.findFloorByKey(floorId);
        if (currentFloor != null) {
          // Look for a floor linked to the current one that belongs to the requested building
          for (String floorKey : currentFloor.linkedFloorIds) {
            Building targetBuilding = venue.findBuildingOfFloor(floorKey);
            if (targetBuilding != null && candidate.id.equals(targetBuilding.id)) {
              context = new VMESceneContext(candidate.id, floorKey);
            }
          }
        }
      }
    }
    return context;
  }

  /*
    Camera Request Queue
   */
  protected boolean isReady() {
    return mapReady && engineReady && manipulatorReady;
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  protected void flushPending() {
    // Each queued request is broadcast again as a CameraRequest signal, not applied directly here.
    // The queue is then cleared by passing null.
    for (CameraRequest pendingRequest : pendingRequests) {
      mStateMachine.sendBroadcast(pendingRequest);
    }
    addPendingRequest(null);
  }

  private void addPendingRequest(final CameraRequest cameraRequest) {
    // A null argument means clear the queue, and flushPending relies on this.
    if (cameraRequest != null) {
      pendingRequests.add(cameraRequest);
    } else pendingRequests.clear();
  }

  private void flushIfReady() {
    // Runs on every readiness signal. Each one that arrives after all three flags are already set
    // queues and sends another default update.
    if (isReady()) {
      queueDefaultUpdate();
      flushPending();
    }
  }

  private void queueDefaultUpdate() {
    // The default move is added only when nothing is pending, so requests made before readiness
    // take its place.
    if (pendingRequests.isEmpty()) {
      VMECameraUpdate defaultUpdate = defaultUpdate();
      addPendingRequest(new CameraRequest(defaultUpdate, false));
    }
  }

  private VMECameraUpdate defaultUpdate() {
    List<Object> targets = new ArrayList<>();
    VMEViewMode viewMode = VMEViewMode.UNKNOWN;
    VMECameraHeading heading = VMECameraHeading.newCurrent();
    // A venue with a layer is shown globally, centred on the layer. Otherwise, with buildings, the
    // current building is shown in floor mode. With neither, the update has no targets, an UNKNOWN
    // mode and the current heading.
    if (venue.hasLayer()) {
      targets.add(venue.layer);
      viewMode = VMEViewMode.GLOBAL;
      heading = VMECameraHeading.newPlaceID(venue.layer);
    } else if (venue.hasBuildings()) {
      targets.add(buildingId);
      viewMode = VMEViewMode.FLOOR;
      heading = VMECameraHeading.newPlaceID(buildingId);
    }

    return new VMECameraUpdateBuilder()
      .setTargets(targets)
      .setViewMode(viewMode)
      .setHeading(heading)
      .build();
  }
}
