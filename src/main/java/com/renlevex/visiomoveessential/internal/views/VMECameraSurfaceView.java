/*
 * Renders the map through the VgSurfaceView base and, after each drawn frame, reads the engine
 * camera's viewpoint and puts it in geographic coordinates. It broadcasts a CameraChangedEvent on
 * the state machine whenever target, altitude, pitch, heading or ground radius differ from the
 * last values sent. A surface resize larger than one pixel per side broadcasts a CameraInitSignal.
 * Frames are skipped until onSurfaceCreated has obtained the application. stateMachine is used
 * without a null check, so setStateMachine must be called before the surface changes or a frame
 * reports a change.
 */
package com.renlevex.visiomoveessential.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.internal.signal.CameraInitSignal;
import com.renlevex.visiomoveessential.internal.signal.CameraChangedEvent;
import com.renlevex.visiomoveessential.models.VMECameraContext;
import com.renlevex.visiomoveessential.models.VMELatLng;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VMECameraSurfaceView extends VgSurfaceView {

  private static final String TAG_NAME = "VisioMoveEssential";
  private VgIApplication application;
  /**
   * Last camera state broadcast; null until the first frame that finds a camera, which makes that
   * frame always broadcast.
   */
  private VMECameraContext cameraContext;
  private VgAfStateMachine stateMachine;

  public VMECameraSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs, false);
  }

  /**
   * Divides altitude by |sin(pitch)|, with pitch converted from degrees to radians: altitude 100
   * at pitch 30 gives 100 / 0.5 = 200, and at pitch 90 gives 100. A pitch of 0 makes the divisor
   * 0, so the result is infinite.
   */
  private double computeGroundRadius(VgIViewPoint viewPoint) {
    return viewPoint.getMPosition().getMZOrAltitude() / Math.abs(
        Math.sin(viewPoint.getMPitch() * Math.PI / 180));
  }

  /**
   * True on the first call, or when any value differs from the stored context; the doubles are
   * compared exactly, so any tiny change in a value counts.
   */
  private boolean hasCameraChanged(VMELatLng target, VgIViewPoint viewPoint, double radius) {
    return cameraContext == null
        || !cameraContext.getTarget().equals(target)
        || cameraContext.getAltitude() != viewPoint.getMPosition().getMZOrAltitude()
        || cameraContext.getPitch() != viewPoint.getMPitch()
        || cameraContext.getBearing() != viewPoint.getMHeading()
        || cameraContext.getRadius() != radius;
  }

  @Override public void onDrawFrame(GL10 arg0) {
    if (application == null) {
      return;
    }
    super.onDrawFrame(arg0);
    VgICamera camera = application.editEngine().editCamera();
    VgPositionToolbox toolbox = application.editEngine().getPositionToolbox();
    if (camera == null || toolbox == null) {
      return;
    }

    VgIViewPoint viewPoint = camera.getViewpoint();
    // The converted position is set back on the viewpoint, so the latitude, longitude and altitude
    // read below come from it.
    VgPosition posForGeoConvert = new VgPosition(viewPoint.getMPosition());
    toolbox.geoConvert(posForGeoConvert, VgSRSConstRefPtr.getNull());
    viewPoint.setMPosition(posForGeoConvert);

    VMELatLng latLng = new VMELatLng(viewPoint.getMPosition().getMYOrLatitude(), viewPoint.getMPosition().getMXOrLongitude());
    double radius = computeGroundRadius(viewPoint);

    if (hasCameraChanged(latLng, viewPoint, radius)) {
      // A position offset from the camera by the ground radius along its heading and pitch travels
      // with the event beside the context.
      VgPosition offsetPosition =
          toolbox.offsetPosition(viewPoint.getMPosition(), viewPoint.getMHeading(),
              viewPoint.getMPitch(), radius);
      // Replacing the stored context means the next frame compares against exactly what was just
      // broadcast.
      cameraContext = new VMECameraContext(
          latLng,
          viewPoint.getMPosition().getMZOrAltitude(),
          radius,
          viewPoint.getMPitch(),
          viewPoint.getMHeading());
      stateMachine.sendBroadcast(new CameraChangedEvent(cameraContext, offsetPosition));
    }
  }

  @Override public void onSurfaceChanged(GL10 glUnused, int width, int height) {
    super.onSurfaceChanged(glUnused, width, height);

    // Ignore 1x1 pixel surface sizes.
    if (1 == width || 1 == height) {
      return;
    }

    // Broadcast on every qualifying size change, not only the first.
    stateMachine.sendBroadcast(new CameraInitSignal(width, height));
  }

  @Override public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
    super.onSurfaceCreated(glUnused, config);

    try {
      // On failure the cause is logged, the application stays null and onDrawFrame keeps
      // returning early.
      application = getApplication();
      // Reached only when getApplication returned without throwing.
      mDoRender = true;
    } catch (Exception e) {
      Log.e(TAG_NAME, "Cannot obtain the map application", e);
    }
  }

  public void setStateMachine(VgAfStateMachine stateMachine) {
    this.stateMachine = stateMachine;
  }
}
