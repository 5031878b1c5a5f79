/*
 * Turns the public camera and scene calls into broadcasts on the state machine, so callers never
 * touch the camera directly. Each method wraps its update in a CameraRequest and sends it. The
 * second constructor argument is true for the animate methods and false for the others. Reset
 * sends a bare MapRequestSignal instead. None of the methods return a result; only the animate
 * call that takes a callback passes one on.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.callbacks.VMEAnimationCallback;
import com.renlevex.visiomoveessential.enums.VMECameraMoveReason;
import com.renlevex.visiomoveessential.internal.contracts.MapCameraController;
import com.renlevex.visiomoveessential.internal.signal.CameraRequest;
import com.renlevex.visiomoveessential.internal.signal.MapRequestSignal;
import com.renlevex.visiomoveessential.models.VMECameraUpdate;
import com.renlevex.visiomoveessential.models.VMESceneUpdate;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class MapAPIBridge extends VgAfComponent implements MapCameraController {
    private static final String tag = "VisioMoveEssential";

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public MapAPIBridge(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    /**
     * Sends a MapRequestSignal with no payload, so what a reset does is decided by the components
     * that handle that signal.
     */
    @Override
    public void reset() {
        MapRequestSignal signal = new MapRequestSignal();
        mStateMachine.sendBroadcast(signal);
    }

    /**
     * Camera updates carry DEVELOPER_ANIMATION as their move reason whether or not they are
     * animated.
     */
    @Override
    public void moveCamera(VMECameraUpdate cameraUpdate) {
        CameraRequest request = new CameraRequest(cameraUpdate, false);
        request.moveReason = VMECameraMoveReason.DEVELOPER_ANIMATION;
        mStateMachine.sendBroadcast(request);
    }

    /**
     * The duration and the callback travel on the request. The duration is passed in seconds, as
     * given, with no conversion here.
     */
    @Override
    public void animateCamera(VMECameraUpdate cameraUpdate, float durationInSeconds, VMEAnimationCallback callback) {
        CameraRequest request = new CameraRequest(cameraUpdate, true);
        request.animationDuration = durationInSeconds;
        request.callback = callback;
        request.moveReason = VMECameraMoveReason.DEVELOPER_ANIMATION;
        mStateMachine.sendBroadcast(request);
    }

    /**
     * Unlike camera updates, scene updates leave the request's move reason unset.
     */
    @Override
    public void updateScene(VMESceneUpdate sceneUpdate) {
        CameraRequest request = new CameraRequest(sceneUpdate, false);
        mStateMachine.sendBroadcast(request);
    }

    @Override
    public void animateCamera(VMECameraUpdate cameraUpdate) {
        // Built the same way as the animateCamera with a duration and a callback, but without
        // them, so the receiver uses its defaults for both.
        CameraRequest request = new CameraRequest(cameraUpdate, true);
        request.moveReason = VMECameraMoveReason.DEVELOPER_ANIMATION;
        mStateMachine.sendBroadcast(request);
    }

    @Override
    public void animateScene(VMESceneUpdate sceneUpdate) {
        CameraRequest request = new CameraRequest(sceneUpdate, true);
        mStateMachine.sendBroadcast(request);
    }

}
