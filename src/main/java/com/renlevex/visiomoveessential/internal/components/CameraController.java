/*
 * Drives the map camera from framework signals. Setup signals store the view, venue parameters,
 * coordinate converter, POI summaries and manipulator limits in fields that later handlers read. A
 * CameraMoveEvent is handled on the view's event queue. There, its camera update is merged into
 * any pending update and turned into a target viewpoint from pitch, heading, distance limits and
 * target positions, which is then animated or set directly. Finishing restores the "2D"
 * manipulator, clears the pending update and posts the caller's callback to the main thread.
 * CameraChangedEvent keeps the exposed context and position current. The setup signals must come
 * before move events, because the viewpoint code reads these fields without null checks.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.os.Handler;
import android.os.Looper;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgAnimationChannels;
import com.renlevex.libVisioMove.VgAnimationDescriptor;
import com.renlevex.libVisioMove.VgAnimationDescriptorRefPtr;
import com.renlevex.libVisioMove.VgAnimationRefPtr;
import com.renlevex.libVisioMove.VgFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgIAnimationCallback;
import com.renlevex.libVisioMove.VgIAnimationCallbackRefPtr;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgQuaternionInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgQuaternionInterpolationFunctorDescriptorRefPtr;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptor;
import com.renlevex.libVisioMove.VgVectorInterpolationFunctorDescriptorRefPtr;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.enums.VMEViewMode;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMECameraDistanceRange;
import com.renlevex.visiomoveessential.models.VMECameraHeading;
import com.renlevex.visiomoveessential.models.VMECameraPitch;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMECameraUpdateBuilder;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.internal.bundle.AppParameters;
import com.renlevex.visiomoveessential.internal.bundle.CameraSnapshot;
import com.renlevex.visiomoveessential.internal.bundle.ClampedCameraPitch;
import com.renlevex.visiomoveessential.internal.bundle.ClampedDistanceRange;
import com.renlevex.visiomoveessential.internal.bundle.CurrentHeading;
import com.renlevex.visiomoveessential.internal.bundle.CurrentPitch;
import com.renlevex.visiomoveessential.internal.bundle.DefaultDistanceRange;
import com.renlevex.visiomoveessential.internal.bundle.FixedHeading;
import com.renlevex.visiomoveessential.internal.bundle.PoiHeading;
import com.renlevex.visiomoveessential.internal.bundle.ResetPitch;
import com.renlevex.visiomoveessential.internal.bundle.UnlimitedDistanceRange;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.bundle.ViewPointSource;
import com.renlevex.visiomoveessential.internal.bundle.ZeroBasedDistanceRange;
import com.renlevex.visiomoveessential.internal.contracts.CameraControl;
import com.renlevex.visiomoveessential.internal.signal.CameraChangedEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraContextUpdateSignal;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraControlReadySignal;
import com.renlevex.visiomoveessential.internal.signal.CompassDataSignal;
import com.renlevex.visiomoveessential.internal.signal.MapDragGestureSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.ManipulatorReadySignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class CameraController extends VgAfComponent implements CameraControl {

    /**
     * Used by startAnimation when an event's duration is exactly 0.0f. It is passed to the
     * animation descriptor as its duration.
     */
    private static final double DEFAULT_ANIMATION_SECONDS = 0.8d;

    /**
     * Each of these fields is filled by a setup signal handler below and stays null until that
     * signal arrives.
     */
    private Venue venue;
    /**
     * Stays null until MapLoadedSignal. The move and context handlers check it and ignore their
     * events until then.
     */
    private VMECameraSurfaceView view;
    private VgICamera camera;
    private AppParameters parameters;
    private Manipulator zoomLimits;
    private PlaceSummaryList poiRepository;
    private CoordinateConverter coordinateConverter;
    private VMECameraContext cameraContext;
    private VgPosition cameraPosition;

    /**
     * NaN means no limit has been set yet. UnlimitedDistanceRange only fills limits that are still
     * NaN, so limits set earlier carry over from one move to the next. While a limit is NaN,
     * clampAltitude leaves altitudes unchanged, because comparisons with NaN are false.
     */
    private double minDistance = Double.NaN;
    private double maxDistance = Double.NaN;

    /**
     * Holds the merged update that is being applied. It lives across events until
     * resetPendingUpdate runs or an out-of-bounds fit drops it, so an event that arrives meanwhile
     * is merged into it rather than replacing it.
     */
    private VMECameraUpdate pendingUpdate;

    /**
     * The latest move event. It is set before buildCurrentState, which reads its enabled flag,
     * update, duration, animation flag, callback and scene context.
     */
    private CameraMoveEvent cameraState;
    /**
     * Starts as GESTURE and returns to GESTURE on each drag signal. A move event's reason replaces
     * it only when that event produces a snapshot.
     */
    private VMECameraMoveReason moveReason = VMECameraMoveReason.GESTURE;
    /**
     * The snapshot last built from a move event. startAnimation reads its viewpoint.
     */
    private CameraSnapshot currentState;

    public CameraController(VgAfStateMachine stateMachine, JSONObject json) throws JSONException {
        super(stateMachine, json);
    }

    /**
     * Returns null until the first CameraChangedEvent that arrives after the view is set.
     */
    @Override
    public VMECameraContext getCameraContext() {
        return cameraContext;
    }

    @Override
    public VMECameraMoveReason getMoveReason() { return moveReason; }

    /**
     * Updated only together with the context, when the context changes.
     */
    public VgPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * MapLoadedSignal supplies the engine camera and the view. Once the view is set, move and
     * context events start being handled.
     */
    @SignalHandler(signal = MapLoadedSignal.class)
    public class EngineAttachHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onEngineAttachSignal((MapLoadedSignal) signal);
        }

        public void onEngineAttachSignal(MapLoadedSignal cs) {
            camera = cs.application.editEngine().editCamera();
            view = cs.mapContainer;
        }
    }

    /**
     * Supplies the parameters that the compass check and ResetPitch resolution read.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class EngineStateHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onEngineStateSignal((ParametersLoadedSignal) signal);
        }

        public void onEngineStateSignal(ParametersLoadedSignal ses) {
            venue = ses.venue;
            parameters = ses.parameters;
        }
    }

    /**
     * Supplies the converter that heading updates, target collection and viewpoint creation use.
     */
    @SignalHandler(signal = PositionConverterSignal.class)
    public class CoordinateConverterHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onConverterSignal((PositionConverterSignal) signal);
        }

        public void onConverterSignal(PositionConverterSignal pcs) {
            coordinateConverter = pcs.converter;
        }
    }

    /**
     * A drag on the map marks later camera changes as gesture driven until a move event produces a
     * snapshot.
     */
    @SignalHandler(signal = MapDragGestureSignal.class)
    public class GestureReasonHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onGestureSignal((MapDragGestureSignal) signal);
        }

        public void onGestureSignal(MapDragGestureSignal mgs) {
            moveReason = VMECameraMoveReason.GESTURE;
        }
    }

    /**
     * Supplies the POI summaries that POI headings and POI id targets are looked up in.
     */
    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PoiResolverHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onPoiResolverSignal((PlaceDataLoadedSignal) signal);
        }

        public void onPoiResolverSignal(PlaceDataLoadedSignal dms) {
            poiRepository = dms.placeSummaries;
        }
    }

    /**
     * Supplies the manipulator whose altitude range and bounds test limit every computed
     * viewpoint.
     */
    @SignalHandler(signal = ManipulatorReadySignal.class)
    public class ZoomLimitsHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onZoomLimitsSignal((ManipulatorReadySignal) signal);
        }

        public void onZoomLimitsSignal(ManipulatorReadySignal manipulatorReadySignal) {
            zoomLimits = manipulatorReadySignal.manipulator;
        }
    }

    /**
     * Applies compass headings only after the parameters are loaded and only while compass options
     * are enabled. queueHeading uses the view without a check, so MapLoadedSignal must come first.
     */
    @SignalHandler(signal = CompassDataSignal.class)
    public class ViewpointSyncHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onHeadingSignal((CompassDataSignal) signal);
        }

        public void onHeadingSignal(CompassDataSignal cds) {
            if (parameters != null && parameters.compassOptions.enabled) {
                queueHeading(cds.heading);
            }
        }
    }

    /**
     * Turns a move request into a camera change on the view's event queue.
     */
    @SignalHandler(signal = CameraMoveEvent.class)
    public class CameraStateHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onCameraStateSignal((CameraMoveEvent) signal);
        }

        /**
         * The view is checked again when the queued task runs. The event's reason and the
         * animation apply only when a snapshot is built. No snapshot is built when the event is
         * disabled, when no update is pending, or when the fitted viewpoint falls outside the
         * manipulator bounds.
         */
        public void onCameraStateSignal(final CameraMoveEvent event) {
            if (view != null) {
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            setCameraState(event);
                            CameraSnapshot built = buildCurrentState();
                            if (built != null) {
                                currentState = built;
                                moveReason = event.moveReason;
                                startAnimation();
                            }
                        }
                    }
                });
            }
        }
    }

    private void setCameraState(CameraMoveEvent cms) {
        this.cameraState = cms;
    }

    /**
     * Defers the heading change to the view's event queue, where the other camera changes run.
     */
    private void queueHeading(final double heading) {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                applyHeading(heading);
            }
        });
    }

    /**
     * Keeps the current focal point and rebuilds the viewpoint around that single position with
     * zero padding, the current pitch and the new heading. If the converter has not arrived yet,
     * the heading is dropped silently.
     */
    private void applyHeading(double heading) {
        if (coordinateConverter != null) {
            VgICamera cam = view.getApplication().editEngine().editCamera();
            VgIViewPoint updated = cam.getViewpoint();
            VgPosition geoPosition = coordinateConverter.getFocalPosition(updated);
            VgPositionVector positions = new VgPositionVector();
            positions.add(geoPosition);
            VgIViewPoint viewPoint = cam.getViewpointFromPositions(positions, 0L, 0L, 0L, 0L, cam.getPitch(), heading);
            cam.setViewpoint(viewPoint);
        }
    }

    /**
     * Publishes camera context changes that come from the engine.
     */
    @SignalHandler(signal = CameraChangedEvent.class)
    public class CameraContextHandler extends VgAfSignalHandler {

        @Override
        public void handleSignal(Object signal) {
            onContextSignal((CameraChangedEvent) signal);
        }

        /**
         * The ready signal is sent while no context is stored yet, which is normally once, on the
         * first event. The update signal fires only when the new context differs from the stored
         * one, and the position is stored with it.
         */
        public void onContextSignal(CameraChangedEvent cces) {
            if (view != null) {
                if (cameraContext == null) {
                    mStateMachine.sendBroadcast(new CameraControlReadySignal(CameraController.this));
                }
                if (!cces.context.equals(cameraContext)) {
                    cameraContext = cces.context;
                    cameraPosition = cces.position;
                    mStateMachine.sendBroadcast(new CameraContextUpdateSignal());
                }
            }
        }
    }

    /**
     * Returns null for a disabled event or when computeViewpoint yields no viewpoint. The caller
     * then leaves the camera, the snapshot and moveReason untouched.
     */
    private CameraSnapshot buildCurrentState() {
        if (cameraState.enabled) {
            VgIViewPoint viewPoint = computeViewpoint();
            if (viewPoint != null) {
                ViewPointSource vps = new ViewPointSource(viewPoint);
                return new CameraSnapshot(vps);
            }
        }
        return null;
    }

    /**
     * Called when an animation finishes and on a direct jump. It switches back from the
     * "animation" manipulator and ends the pending update, so the next event starts a new merge.
     */
    void resetPendingUpdate() {
        view.getApplication().editManipulatorManager().selectManipulator("2D");
        pendingUpdate = null;
    }

    /**
     * A zero duration is replaced, so a duration of 0.0f becomes 0.8f, while 1.5f is kept as it
     * is. The duration matters only on the animated path.
     */
    private void startAnimation() {
        float duration = cameraState.duration;
        if (duration == 0.0f) {
            duration = (float) DEFAULT_ANIMATION_SECONDS;
        }
        applyViewpoint(currentState.getSource().getViewPoint(), duration, cameraState.animated);
    }

    /**
     * The animated path builds one descriptor with two channels. A cubic position interpolation
     * runs from the current viewpoint to the target, and a cubic orientation interpolation runs
     * from the current heading and pitch to the target's. The finish callback is attached before
     * the animation is created.
     */
    private void applyViewpoint(VgIViewPoint vp, float duration, boolean animated) {
        if (animated) {
            VgICamera cam = view.getApplication().editEngine().editCamera();
            VgIViewPoint current = cam.getViewpoint();

            VgVectorInterpolationFunctorDescriptorRefPtr positionFunctor =
                    VgVectorInterpolationFunctorDescriptor.create();
            positionFunctor.setMStartPosition(current.getMPosition());
            positionFunctor.setMEndPosition(vp.getMPosition());
            positionFunctor.setMCubic(true);

            VgAnimationDescriptorRefPtr mVgAnimationDescriptorRefPtr = VgAnimationDescriptor.create();
            mVgAnimationDescriptorRefPtr.setMDuration(duration);
            mVgAnimationDescriptorRefPtr.getMFunctorDescriptors().set(
                    VgAnimationChannels.getMscPositionChannel(),
                    new VgFunctorDescriptorRefPtr(positionFunctor));
            mVgAnimationDescriptorRefPtr.setMCallback(
                    new VgIAnimationCallbackRefPtr(new CameraController.FinishCallback(cameraState.callback)));

            // Heading is used as the azimuth, and roll is fixed at zero at both ends, so the
            // camera never banks during the move.
            VgQuaternionInterpolationFunctorDescriptorRefPtr orientationFunctor =
                    VgQuaternionInterpolationFunctorDescriptor.create();
            orientationFunctor.setMCubic(true);
            orientationFunctor.getMStartOrientation().setMAzimuth((float) current.getMHeading());
            orientationFunctor.getMStartOrientation().setMPitch((float) current.getMPitch());
            orientationFunctor.getMStartOrientation().setMRoll(0.0f);
            orientationFunctor.getMEndOrientation().setMAzimuth((float) vp.getMHeading());
            orientationFunctor.getMEndOrientation().setMPitch((float) vp.getMPitch());
            orientationFunctor.getMEndOrientation().setMRoll(0.0f);

            mVgAnimationDescriptorRefPtr.getMFunctorDescriptors().set(
                    VgAnimationChannels.getMscOrientationChannel(),
                    new VgFunctorDescriptorRefPtr(orientationFunctor));

            // The instance is registered as the camera animation and the "animation" manipulator
            // is selected before the animation starts. FinishCallback selects "2D" again when the
            // animation ends.
            VgAnimationRefPtr mAnimationRefPtr = view.getApplication().editEngine().editInstanceFactory()
                    .instantiate(mVgAnimationDescriptorRefPtr);
            view.getApplication().editEngine().editAnimationManager().setCameraAnimation(mAnimationRefPtr);
            view.getApplication().editManipulatorManager().selectManipulator("animation");
            mAnimationRefPtr.start();
        } else {
            // A jump without animation clears the pending update and restores the "2D" manipulator
            // before it sets the viewpoint directly; it then finishes at once, as FinishCallback
            // does for an animation.
            resetPendingUpdate();
            view.getApplication().editEngine().editCamera().setViewpoint(vp);
            new FinishCallback(cameraState.callback).onFinish(null);
        }
    }

    /**
     * Wraps the caller's callback for the engine. When it finishes, it closes the pending update
     * and hands the callback to the main thread.
     */
    class FinishCallback extends VgIAnimationCallback {

        private VMEAnimationCallback callback;

        FinishCallback(VMEAnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFinish(VgAnimationRefPtr vgAnimationRefPtr) {
            // The field is copied into a final local before it is cleared, so the posted task
            // still has it. Clearing the field means a second onFinish does not deliver the
            // callback again.
            resetPendingUpdate();
            if (callback != null) {
                final VMEAnimationCallback pending = callback;
                // The user callback is delivered on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pending.didFinish();
                    }
                });
                callback = null;
            }
        }
    }

    /**
     * Merges the event into the pending update, then resolves pitch and heading against the live
     * camera. Distance limits are updated before the targets are fitted, because a zero-based
     * range scales with that pitch. With targets, the camera fits them; with none, the camera
     * stays where it is, with a new orientation and clamped altitude. With no pending update, it
     * returns null.
     */
    private VgIViewPoint computeViewpoint() {
        VgICamera cam = view.getApplication().editEngine().editCamera();
        resolveUpdate();
        if (pendingUpdate != null) {
            double pitch = resolvePitch(pendingUpdate.getPitch(), cam);
            double heading = resolveHeading(pendingUpdate.getHeading(), cam);
            updateDistanceLimits(pendingUpdate.getDistanceRange(), pitch);
            VgPositionVector targets = collectTargetPositions(pendingUpdate);
            if (!targets.isEmpty()) {
                return createViewpointFromPositions(targets, pitch, heading);
            }
            return createViewpoint(pitch, heading);
        }
        return null;
    }

    /**
     * An event without an update keeps the previous pending update. When both are null, nothing is
     * pending. Each merged result is rebuilt so that focal point placeholders become concrete
     * positions at the time of this event.
     */
    private void resolveUpdate() {
        VMECameraUpdate incoming = mergeUpdates(pendingUpdate, cameraState.cameraUpdate);
        if (incoming != null) {
            pendingUpdate = new VMECameraUpdateBuilder()
                    .setTargets(replaceFocalPoint(incoming.getTargets()))
                    .setViewMode(incoming.getViewMode())
                    .setPaddingTop(incoming.getPaddingTop())
                    .setPaddingBottom(incoming.getPaddingBottom())
                    .setPaddingLeft(incoming.getPaddingLeft())
                    .setPaddingRight(incoming.getPaddingRight())
                    .setPitch(incoming.getPitch())
                    .setHeading(incoming.getHeading())
                    .setDistanceRange(incoming.getDistanceRange())
                    .build();
        }
    }

    /**
     * Any pitch type not listed keeps the camera's current pitch. ResetPitch takes the configured
     * default pitch. ClampedCameraPitch takes the value it holds.
     */
    private Double resolvePitch(VMECameraPitch pitch, VgICamera cam) {
        double value = cam.getPitch();
        if (pitch instanceof CurrentPitch) {
            value = cam.getPitch();
        } else if (pitch instanceof ResetPitch) {
            value = parameters.pitchOptions.defaultPitch;
        } else if (pitch instanceof ClampedCameraPitch) {
            ClampedCameraPitch clamped = (ClampedCameraPitch) pitch;
            value = clamped.getPitch();
        }
        return value;
    }

    /**
     * A PoiHeading whose POI is not found falls back to the camera's current heading, as any
     * heading type not listed does.
     */
    private Double resolveHeading(VMECameraHeading heading, VgICamera cam) {
        double value = cam.getHeading();
        if (heading instanceof CurrentHeading) {
            value = cam.getHeading();
        } else if (heading instanceof PoiHeading) {
            PoiHeading poiHeading = (PoiHeading) heading;
            VgPOIDescriptor poi = poiRepository.getPoiDescriptor(poiHeading.getPoiId());
            if (poi != null) {
                value = poi.getMHeading();
            }
        } else if (heading instanceof FixedHeading) {
            value = ((FixedHeading) heading).getValue();
        }
        return value;
    }

    /**
     * Example for a zero-based range with min 100 and max 400 at pitch 30°: |sin 30°| is 0.5, so
     * the limits become 50 and 200, and both are then clamped to the manipulator's altitudes. At
     * pitch 0 both limits become 0, and clamping raises them to minAltitude. A range type not
     * listed leaves the limits unchanged.
     */
    private void updateDistanceLimits(VMECameraDistanceRange range, Double pitch) {
        if (range instanceof UnlimitedDistanceRange) {
            if (Double.isNaN(minDistance)) {
                minDistance = zoomLimits.minAltitude;
            }
            if (Double.isNaN(maxDistance)) {
                maxDistance = zoomLimits.maxAltitude;
            }
        } else if (range instanceof ZeroBasedDistanceRange) {
            ZeroBasedDistanceRange zero = (ZeroBasedDistanceRange) range;
            minDistance = zero.getMinDistance()
                    * Math.abs(Math.sin(pitch * Math.PI / 180.0));
            maxDistance = zero.getMaxDistance()
                    * Math.abs(Math.sin(pitch * Math.PI / 180.0));
            clampDistanceLimits();
        } else if (range instanceof ClampedDistanceRange) {
            ClampedDistanceRange clamped = (ClampedDistanceRange) range;
            minDistance = clamped.getMinDistance();
            maxDistance = clamped.getMaxDistance();
            clampDistanceLimits();
        } else if (range instanceof DefaultDistanceRange) {
            minDistance = zoomLimits.minAltitude;
            maxDistance = zoomLimits.maxAltitude;
        }
    }

    /**
     * Each limit is pulled into the manipulator's altitude range on its own. With altitudes 20 to
     * 1000, a minimum of 10 becomes 20 and a maximum of 5000 becomes 1000. The order of minimum
     * and maximum is not compared.
     */
    private void clampDistanceLimits() {
        if (minDistance < zoomLimits.minAltitude) {
            minDistance = zoomLimits.minAltitude;
        } else if (minDistance > zoomLimits.maxAltitude) {
            minDistance = zoomLimits.maxAltitude;
        }
        if (maxDistance > zoomLimits.maxAltitude) {
            maxDistance = zoomLimits.maxAltitude;
        } else if (maxDistance < zoomLimits.minAltitude) {
            maxDistance = zoomLimits.minAltitude;
        }
    }

    /**
     * String targets are POI ids. Each bounding position is added, and when there is more than
     * one, the whole set is added again at the POI center's altitude, so a POI with 4 bounding
     * positions gives 8 points and one with a single position gives 1. Unknown ids, unconvertible
     * positions and other target types add nothing.
     */
    private VgPositionVector collectTargetPositions(VMECameraUpdate update) {
        VgPositionVector targets = new VgPositionVector();
        for (Object target : update.getTargets()) {
            if (target instanceof String) {
                VgPOIDescriptor poi = poiRepository.getPoiDescriptor((String) target);
                if (poi != null) {
                    for (int i = 0; i < poi.getMBoundingPositions().size(); i++) {
                        targets.add(new VgPosition(poi.getMBoundingPositions().get(i)));
                    }
                    // Bounding positions are added again at the POI's center altitude.
                    if (poi.getMBoundingPositions().size() > 1) {
                        for (int i = 0; i < poi.getMBoundingPositions().size(); i++) {
                            VgPosition boundary = new VgPosition(poi.getMBoundingPositions().get(i));
                            boundary.setMZOrAltitude(poi.getMCenter().getMZOrAltitude());
                            targets.add(boundary);
                        }
                    }
                }
            } else if (target instanceof VMEPosition) {
                VgPosition pos = coordinateConverter.toVgPosition((VMEPosition) target);
                if (pos != null) {
                    targets.add(pos);
                }
            }
        }
        return targets;
    }

    /**
     * The camera fits every position within the padding, pitch, heading and current distance
     * limits, and the resulting position is passed through the converter before the bounds test.
     */
    private VgIViewPoint createViewpointFromPositions(VgPositionVector positions, double pitch,
                                                      double heading) {
        VgICamera cam = view.getApplication().editEngine().editCamera();
        VgIViewPoint viewPoint = cam.getViewpointFromPositions(positions,
                pendingUpdate.getPaddingTop(),
                pendingUpdate.getPaddingBottom(),
                pendingUpdate.getPaddingLeft(),
                pendingUpdate.getPaddingRight(),
                pitch, heading, minDistance, maxDistance);
        VgPosition converted = coordinateConverter.convertPosition(viewPoint.getMPosition());
        viewPoint.setMPosition(converted);

        ViewPointSource source = new ViewPointSource(viewPoint);
        // A viewpoint outside the manipulator bounds yields null and is not kept pending.
        // buildCurrentState then returns null, so no move starts and moveReason keeps its
        // previous value.
        if (!zoomLimits.isViewPointInBounds(source)) {
            pendingUpdate = null;
            return null;
        }
        return viewPoint;
    }

    /**
     * With limits 50 and 200, an altitude of 300 becomes 200 and 30 becomes 50. NaN limits leave
     * the altitude unchanged.
     */
    private double clampAltitude(double altitude) {
        if (altitude < minDistance) {
            return minDistance;
        }
        if (altitude > maxDistance) {
            return maxDistance;
        }
        return altitude;
    }

    /**
     * Keeps the camera's own position and clamps only its altitude. It sets the resolved heading
     * and pitch, then converts the position the same way the fitted viewpoints are converted.
     */
    private VgIViewPoint createViewpoint(double pitch, double heading) {
        VgICamera cam = view.getApplication().editEngine().editCamera();
        VgIViewPoint viewPoint = new VgIViewPoint();
        VgPosition pos = cam.getPosition();
        pos.setMZOrAltitude(clampAltitude(cam.getPosition().getMZOrAltitude()));
        viewPoint.setMPosition(pos);
        viewPoint.setMHeading(heading);
        viewPoint.setMPitch(pitch);
        VgPosition converted = coordinateConverter.convertPosition(viewPoint.getMPosition());
        viewPoint.setMPosition(converted);
        return viewPoint;
    }

    /**
     * Returns null when the converter finds no focal position. Otherwise the converted coordinates
     * are ordered as latitude, longitude, altitude and tagged with the scene context of the
     * current move event.
     */
    private VMEPosition currentViewPosition() {
        VgICamera cam = view.getApplication().editEngine().editCamera();
        VgPosition geoPosition = coordinateConverter.getFocalPosition(cam.getViewpoint());
        if (geoPosition != null) {
            VgPosition converted = coordinateConverter.convertPosition(geoPosition);
            return new VMEPosition(converted.getMYOrLatitude(), converted.getMXOrLongitude(),
                    converted.getMZOrAltitude(), cameraState.sceneContext);
        }
        return null;
    }

    // Replaces the focal point placeholder with the current view position, dropping it if none is known.
    private List<?> replaceFocalPoint(List<?> targets) {
        List<Object> result = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            if ("CAMERA_FOCAL_POINT".equals(targets.get(i))) {
                // currentViewPosition is evaluated twice here, and each call queries the camera
                // and converter again.
                if (currentViewPosition() != null) {
                    result.add(currentViewPosition());
                }
            } else {
                result.add(targets.get(i));
            }
        }
        return result;
    }

    // Values of the new update win, except "current" pitch, heading and distance range keep the old ones.
    public static VMECameraUpdate mergeUpdates(VMECameraUpdate oldUpdate,
                                               VMECameraUpdate newUpdate) {
        // When the new update is null, the old one is returned unchanged, and it may also be null.
        // When there is no old update, the new one is used as it is.
        VMECameraUpdate result = oldUpdate;
        if (newUpdate != null) {
            if (oldUpdate == null) {
                result = newUpdate;
            } else {
                // An empty target list in the new update keeps the old targets, so a move without
                // targets only changes the other fields.
                List<?> targets = newUpdate.getTargets().size() > 0
                        ? newUpdate.getTargets() : oldUpdate.getTargets();
                // This comparison and the padding comparisons below yield the new update's value
                // in both branches, since equal values mean the new one is taken either way.
                VMEViewMode viewMode = newUpdate.getViewMode() != oldUpdate.getViewMode()
                        ? newUpdate.getViewMode() : oldUpdate.getViewMode();
                int paddingTop = newUpdate.getPaddingTop() != oldUpdate.getPaddingTop()
                        ? newUpdate.getPaddingTop() : oldUpdate.getPaddingTop();
                int paddingBottom = newUpdate.getPaddingBottom() != oldUpdate.getPaddingBottom()
                        ? newUpdate.getPaddingBottom() : oldUpdate.getPaddingBottom();
                int paddingLeft = newUpdate.getPaddingLeft() != oldUpdate.getPaddingLeft()
                        ? newUpdate.getPaddingLeft() : oldUpdate.getPaddingLeft();
                int paddingRight = newUpdate.getPaddingRight() != oldUpdate.getPaddingRight()
                        ? newUpdate.getPaddingRight() : oldUpdate.getPaddingRight();
                // For example, if the old update has a fixed heading of 90 and the new one asks
                // for the current heading, the merged update keeps 90. An unlimited distance range
                // likewise keeps the old range.
                VMECameraPitch pitch = newUpdate.getPitch() instanceof CurrentPitch
                        ? oldUpdate.getPitch() : newUpdate.getPitch();
                VMECameraHeading heading = newUpdate.getHeading() instanceof CurrentHeading
                        ? oldUpdate.getHeading() : newUpdate.getHeading();
                VMECameraDistanceRange distanceRange =
                        newUpdate.getDistanceRange() instanceof UnlimitedDistanceRange
                                ? oldUpdate.getDistanceRange() : newUpdate.getDistanceRange();
                result = new VMECameraUpdateBuilder()
                        .setTargets(targets)
                        .setViewMode(viewMode)
                        .setPaddingTop(paddingTop)
                        .setPaddingBottom(paddingBottom)
                        .setPaddingLeft(paddingLeft)
                        .setPaddingRight(paddingRight)
                        .setPitch(pitch)
                        .setHeading(heading)
                        .setDistanceRange(distanceRange)
                        .build();
            }
        }
        // The merged result is not stored here; resolveUpdate stores it after the focal point
        // placeholders are replaced.
        return result;
    }
}
