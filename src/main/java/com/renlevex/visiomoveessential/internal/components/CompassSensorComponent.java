package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.signal.CompassStateSignal;
import com.renlevex.visiomoveessential.internal.signals.StopSignal;
import com.renlevex.visiomoveessential.internal.signal.CompassRequestSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compass sensor.
 *
 * <p>Listen and parse sensor events.
 */
@Component
public class CompassSensorComponent extends VgAfComponent implements SensorEventListener {

  private boolean listening = false;
  private SensorManager sensorManager;
  // Rotation vector from the sensor
  private com.renlevex.visiomoveessential.internal.math.Vector3 rotationVector =
      new com.renlevex.visiomoveessential.internal.math.Vector3();
  // Rotation computed from the accelerometer and magnetometer
  private com.renlevex.visiomoveessential.internal.math.Quaternion rotation =
      new com.renlevex.visiomoveessential.internal.math.Quaternion();
  // Smoothed final rotation
  private com.renlevex.visiomoveessential.internal.math.Quaternion smoothedRotation =
      new com.renlevex.visiomoveessential.internal.math.Quaternion();

  private com.renlevex.visiomoveessential.internal.math.Vector3 xAxis =
      new com.renlevex.visiomoveessential.internal.math.Vector3();
  private com.renlevex.visiomoveessential.internal.math.Vector3 yAxis =
      new com.renlevex.visiomoveessential.internal.math.Vector3();
  private com.renlevex.visiomoveessential.internal.math.Vector3 zAxis =
      new com.renlevex.visiomoveessential.internal.math.Vector3();

  private com.renlevex.visiomoveessential.internal.math.Vector3 tempAxisA =
      new com.renlevex.visiomoveessential.internal.math.Vector3();
  private com.renlevex.visiomoveessential.internal.math.Vector3 tempAxisB =
      new com.renlevex.visiomoveessential.internal.math.Vector3();

  private com.renlevex.visiomoveessential.internal.math.Matrix3 rotationMatrix =
      new com.renlevex.visiomoveessential.internal.math.Matrix3();

  private float[] rotationMatrixValues = new float[9];

  private float[] accelerometerValues = new float[3];
  private float[] magnetometerValues = new float[3];

  private com.renlevex.visiomoveessential.internal.math.Vector3 orientation =
      new com.renlevex.visiomoveessential.internal.math.Vector3();

  private static final String TAG = "VisioMoveEssential";

  /**
   * CompassSensorComponent constructor.
   *
   * @param machine the state machine
   * @param component the component JSON representation
   * @throws JSONException if a JSON parsing error occurs
   */
  public CompassSensorComponent(VgAfStateMachine machine, JSONObject component) throws JSONException {
    super(machine, component);
    initSensorManager();
  }
  // Initialize Sensor Manager.
  private void initSensorManager() {
    sensorManager = (SensorManager) mStateMachine.getContext().getSystemService(Context.SENSOR_SERVICE);
  }
  // Start sensor listener.
  private boolean startListening() {
    // The rotation vector sensor is preferred. Accelerometer plus magnetometer is the fallback,
    // and it needs both sensors. With neither available this returns false and listening stays
    // false.
    final Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    if (rotationSensor != null) {
      sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    } else {
      final Sensor acc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      final Sensor mag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
      if (acc != null && mag != null) {
        sensorManager.registerListener(this, acc, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, mag, SensorManager.SENSOR_DELAY_NORMAL);
      } else {
        return false;
      }
    }
    // listening is set only after registration, so the toggle and stop handlers never unregister
    // or announce a compass that never started.
    listening = true;
    return true;
  }
  // Stop sensor listener.
  private boolean stopListening() {
    // This removes the listener from every sensor registered above in one call, whichever path
    // startListening took.
    sensorManager.unregisterListener(this);
    listening = false;
    return true;
  }
  // Update orientation and
  // Send CompassDataSignal with data.
  private void updateOrientation() {
    // getRotationMatrix returns false when it cannot compute a matrix from the current readings.
    // In that case nothing is updated or broadcast for this event.
    if (SensorManager.getRotationMatrix(rotationMatrixValues, null, accelerometerValues, magnetometerValues)) {
      rotationMatrix.setFromArray(rotationMatrixValues);
      rotation.setFromMatrix(rotationMatrix);
      rotation.normalize();
      // A quaternion and its negation give the same rotation. Keeping the first component
      // non-negative keeps successive samples on one side, so the blend below does not swing
      // through the long way.
      if (rotation.values[0] < 0.0f) {
        rotation.scale(-1.0);
      }
      // The new rotation is blended with the previous smoothed one, factor 0.6, to damp sensor
      // jitter between events.
      smoothedRotation = (smoothedRotation == null) ? rotation.copy() : com.renlevex.visiomoveessential.internal.math.Quaternion.interpolate(
          rotation, smoothedRotation, 0.6);
      // The Euler conversion runs on a copy, so whatever toEuler does to its receiver leaves
      // smoothedRotation as the base for the next blend.
      smoothedRotation.copy().toEuler(orientation, com.renlevex.visiomoveessential.internal.math.Quaternion.Euler.Order.cEO_ZXY);

      mStateMachine.sendBroadcast(new com.renlevex.visiomoveessential.internal.signal.CompassDataSignal(orientation.toDegrees().values));
    }
  }
  /**
   * Dispose this component.
   */
  @Override public void dispose() {
    super.dispose();
    // The listener is unregistered before the manager reference is cleared; the other order would
    // leave the listener registered.
    sensorManager.unregisterListener(this);
    sensorManager = null;
  }
  // Handle each type of sensor changes.
  @Override public void onSensorChanged(SensorEvent event) {
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        // Orientation is recomputed only on accelerometer events; magnetometer events just store
        // the latest reading. Until the first magnetometer event arrives, magnetometerValues is
        // all zeros.
        System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
        updateOrientation();
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        System.arraycopy(event.values, 0, magnetometerValues, 0, 3);
        break;
      case Sensor.TYPE_ROTATION_VECTOR:
        rotationVector.set(event.values);
        // The squared length is checked before dividing, so a zero-length vector never causes a
        // divide by zero. Such samples are dropped.
        double norm = rotationVector.lengthSquared();
        if (norm > 1e-12f) {
          norm = Math.sqrt(norm);
          rotationVector.divide(norm);
          // The vector's length is the sine of half the rotation angle (at most 1, which rounding
          // can pass near a half turn). The unit axis and that angle are passed as the rotation,
          // overwriting any smoothed state from the fallback path.
          smoothedRotation.setRotation(rotationVector, 2.0 * Math.asin(Math.min(norm, 1.0)));
          xAxis.copyFrom(com.renlevex.visiomoveessential.internal.math.Vector3.X_AXIS).rotate(smoothedRotation);
          yAxis.copyFrom(com.renlevex.visiomoveessential.internal.math.Vector3.Y_AXIS).rotate(smoothedRotation);
          zAxis.copyFrom(com.renlevex.visiomoveessential.internal.math.Vector3.Z_AXIS).rotate(smoothedRotation);
          // Ignore when zAxis is nearly vertical.
          if (Math.abs(zAxis.values[2]) > 0.9) {
            return;
          }
          // Ignore when yAxis points too far down.
          if (yAxis.values[2] < -0.1) {
            return;
          }
          // Tilt a nearly vertical xAxis up or down using yAxis.
          tempAxisA.copyFrom(yAxis).scale(0.1f);
          tempAxisB.copyFrom(yAxis).scale(-0.1f);
          if (xAxis.values[2] < -0.9) {
              xAxis.add(tempAxisA).normalize();
          }
          if (xAxis.values[2] > 0.9) {
              xAxis.add(tempAxisB).normalize();
          }
          // Flatten zAxis and rebuild the axes by cross products.
          zAxis.values[2] = 0.0;
          com.renlevex.visiomoveessential.internal.math.Vector3.cross(yAxis, xAxis, zAxis).normalize();
          com.renlevex.visiomoveessential.internal.math.Vector3.cross(xAxis, zAxis, yAxis).normalize();
          // Build the rotation matrix from the axes.
          rotationMatrix.set(-zAxis.values[0], xAxis.values[0], yAxis.values[0], -zAxis.values[1], xAxis.values[1], yAxis.values[1],
              -zAxis.values[2], xAxis.values[2], yAxis.values[2]);
          // Compute Euler Angles
          smoothedRotation.setFromMatrix(rotationMatrix);
          smoothedRotation.toEuler(orientation, com.renlevex.visiomoveessential.internal.math.Quaternion.Euler.Order.cEO_ZXY);
          mStateMachine.sendBroadcast(new com.renlevex.visiomoveessential.internal.signal.CompassDataSignal(orientation.toDegrees().values));
        }
    }
  }

  @Override public void onAccuracyChanged(Sensor sensor, int i) {

  }
  /**
   * Catch StopSignal and stop listening sensor.
   *
   *@see StopSignal
   */
  @SignalHandler(signal = StopSignal.class) public class StopSignalHandler extends VgAfSignalHandler {
    public void onStop(StopSignal signal) {
      // CompassStateSignal(false) is sent only when the compass was actually running, so repeated
      // stops send nothing.
      if (listening) {
        stopListening();
        mStateMachine.sendBroadcast(new CompassStateSignal(false));
      }
    }

    @Override public void handleSignal(Object o) {
      onStop((StopSignal) o);
    }
  }
  /**
   * Catch CompassRequestSignal and stop or start listening sensor.
   *
   *@see CompassRequestSignal
   */
  @SignalHandler(signal = CompassRequestSignal.class) public class ToggleSignalHandler extends VgAfSignalHandler {
    public void onToggle(CompassRequestSignal signal) {
      if (signal.enabled) {
        if (!listening) {
          // Activation is announced only when a sensor was registered. On a device without usable
          // sensors the button never becomes active.
          if (startListening()) {
            mStateMachine.sendBroadcast(new CompassStateSignal(true));
          }
        }
      } else {
        if (listening) {
          if (stopListening()) {
            mStateMachine.sendBroadcast(new CompassStateSignal(false));
          }
        }
      }
    }

    @Override public void handleSignal(Object o) {
      onToggle((CompassRequestSignal) o);
    }
  }
}
