package com.renlevex.visiomoveessential.internal.components;

import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.signal.DeviceOrientationSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrientationComponent loads the current mobile device orientation.
 */
@Component
public class OrientationComponent extends VgAfComponent {

  // Current screen orientation, as a Configuration orientation value.
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  // The orientation listener, kept so that it can be disabled.
  private OrientationEventListener listener;

  /**
   * Constructs a new OrientationComponent instance with the given parameters.
   * @param stateMachine The Component parent's VgAfStateMachine instance.
   * @param param The JSONObject parameters.
   */
  public OrientationComponent(VgAfStateMachine stateMachine, final JSONObject param)
      throws JSONException {
    super(stateMachine, param);
    startOrientationListening();
  }

  /**
   * Returns the desired screen orientation according to the current device orientation.
   * @param screenOrientation The device orientation.
   */
  private int toScreenOrientation(int screenOrientation) {
    // Device angles in degrees: 0–45, 316–359 and 136–225 count as portrait, for example 90 or 270
    // counts as landscape.
    if (screenOrientation <= 45
        || screenOrientation > 315
        || (screenOrientation > 135 && screenOrientation <= 225)) {
      return Configuration.ORIENTATION_PORTRAIT;
    }

    return Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Handles the device rotation changes and sends a DeviceOrientationSignal.
   * @param newOrientation The rotation device new orientation.
   */
  private void handleRotation(int newOrientation) {
    // ORIENTATION_UNKNOWN is reported when the device lies flat; it is ignored so the last
    // orientation is kept.
    if (OrientationEventListener.ORIENTATION_UNKNOWN != newOrientation) {
      final int tmpOrientation = toScreenOrientation(newOrientation);
      // A signal is broadcast only when the portrait/landscape class changes, not on every angle
      // update.
      if (orientation != tmpOrientation) {
        orientation = tmpOrientation;
        DeviceOrientationSignal signal = new DeviceOrientationSignal();
        mStateMachine.sendBroadcast(signal);
      }
    }
  }

  /** Starts listening to device orientation changes. */
  public void startOrientationListening() {
    // The starting value comes from the current configuration, so the first sensor reading only
    // broadcasts if it differs from it.
    orientation = mStateMachine.getContext().getResources().getConfiguration().orientation;

    // A listener from an earlier start is disabled, so only one stays registered.
    if (listener != null) {
      listener.disable();
    }
    OrientationEventListener tmp =
        new OrientationEventListener(mStateMachine.getContext()) {
          @Override
          public void onOrientationChanged(int i) {
            handleRotation(i);
          }
        };
    // The listener is enabled only when the sensor can report orientation; otherwise no rotation
    // signals are sent.
    if (tmp.canDetectOrientation()) {
      tmp.enable();
    } else {
      tmp.disable();
    }
    listener = tmp;
  }

  @Override
  public void dispose() {
    super.dispose();
    listener.disable();
  }
}
