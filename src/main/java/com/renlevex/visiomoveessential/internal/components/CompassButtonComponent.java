package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signals.BearingSignal;
import com.renlevex.visiomoveessential.internal.signal.CompassStateSignal;
import com.renlevex.visiomoveessential.internal.signals.LocationProviderSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.signal.CompassDataSignal;
import com.renlevex.visiomoveessential.internal.signal.CompassRequestSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CompassButton
 */
@Component public class CompassButtonComponent extends VgAfComponent implements ComponentView {

  private ImageButton compassButton;

  private LocationAPIBridge locationProvider;

  private ThemeLoader themeLoader;
  private ResourceManager resourceManager;

  private boolean active = false;

  private static final String TAG = "VisioMoveEssential";

  /**
   * Constructor.
   *
   * @param machine the state machine.
   * @param component the component JSON representation.
   * @throws JSONException if a JSON parsing error occurs
   */
  public CompassButtonComponent(VgAfStateMachine machine, JSONObject component)
      throws JSONException {
    super(machine, component);
    createButton();
  }
  // Rotate the button image.
  private void setRotation(float azimuth) {
    Matrix matrix = new Matrix();
    // The image turns by minus the azimuth so it counter-rotates against the device. The pivot is
    // the centre of the drawable's intrinsic size, so the icon turns in place.
    matrix.postRotate(-azimuth, compassButton.getDrawable().getIntrinsicWidth() * 0.5f,
        compassButton.getDrawable().getIntrinsicHeight() * 0.5f);
    compassButton.setImageMatrix(matrix);
  }
  // Create the image button; a click toggles the compass.
  private void createButton() {
    compassButton = (ImageButton) ((LayoutInflater) mStateMachine.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vme_compass_view, null, false);
    compassButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The request is the opposite of the current state. active itself changes only when
        // CompassStateSignal comes back, so clicks made before that reply repeat the same
        // request.
        mStateMachine.sendBroadcast(new CompassRequestSignal(!active));
      }
    });
  }

  private void applyTheme() {
    // Until ThemeChangedSignal supplies the theme loader, theming is skipped.
    if (themeLoader == null) {
      return;
    }
    Drawable background = compassButton.getBackground();
    // MULTIPLY tints the existing background with the theme colour rather than replacing it.
    background.setColorFilter(themeLoader.getPrimaryLightColor(), PorterDuff.Mode.MULTIPLY);
    updateIcon();
  }
  private void updateIcon() {
    // The icon is reloaded and recoloured on every state change. The same colour is passed for all
    // three colour arguments.
    Drawable d = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_compass);
    if (active) {
      compassButton.setImageBitmap(resourceManager.createTintedBitmap(d, themeLoader.getAccentColor(), themeLoader.getAccentColor(),
              themeLoader.getAccentColor()));
    } else {
      compassButton.setImageBitmap(resourceManager.createTintedBitmap(d, themeLoader.getTextSecondaryColor(), themeLoader.getTextSecondaryColor(),
              themeLoader.getTextSecondaryColor()));
    }
  }

  /**
   * Get the ID.
   *
   * @return the button view ID.
   */
  @Override public int getViewId() {
    return R.id.compassButton;
  }

  /**
   * Remove the button from its parent.
   *
   * @param viewGroup the parent view group.
   */
  @Override public void hide(ViewGroup viewGroup) {
    viewGroup.removeView(compassButton);
  }

  /**
   * Attach the button to its parent.
   *
   * @param viewGroup the parent view group.
   * @param layoutParams the layout parameters.
   */
  @Override public void show(ViewGroup viewGroup, RelativeLayout.LayoutParams layoutParams) {
    // Layout params are set only while the button is not shown. It is added only when it has no
    // parent, so a repeated call never adds it twice.
    if (!compassButton.isShown()) {
      compassButton.setLayoutParams(layoutParams);
      if (compassButton.getParent() == null) {
        viewGroup.addView(compassButton);
      }
    }
  }

  /**
   * Key events are not handled by the compass button.
   *
   * @param view compass view
   * @param i    the key code.
   * @param keyEvent the key event.
   * @return always false.
   */
  @Override public boolean onKeyEvent(View view, int i, KeyEvent keyEvent) {
    return false;
  }
  /**
   * Dispose this component.
   */
  @Override public void dispose() {
    super.dispose();
  }
  /**
   * Fetch the resource manager and theme loader, then apply the theme.
   *
   *@see ThemeChangedSignal
   */
  @SignalHandler(signal = ThemeChangedSignal.class) public class ResourcesReadySignalHandler
      extends VgAfSignalHandler {
    public void onResourcesReady(ThemeChangedSignal intent) {
      // Both components are looked up by these names. Either may come back null, and applyTheme
      // only checks themeLoader.
      resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
      themeLoader = (ThemeLoader) mStateMachine.getComponent("themeLoader");
      applyTheme();
    }

    @Override public void handleSignal(Object o) {
      onResourcesReady((ThemeChangedSignal) o);
    }
  }
  /**
   * Catch CompassStateSignal and update active state.
   *
   *@see CompassStateSignal
   */
  @SignalHandler(signal = CompassStateSignal.class) public class CompassActiveSignalHandler
      extends VgAfSignalHandler {
    public void onCompassActive(CompassStateSignal signal) {
      active = signal.enabled;
      // Before resources are ready, only the flag is stored. The icon picks up the stored state
      // when applyTheme runs later.
      if (resourceManager != null && themeLoader != null) {
        updateIcon();
      }
    }

    @Override public void handleSignal(Object o) {
      onCompassActive((CompassStateSignal) o);
    }
  }
  /**
   * Catch CompassDataSignal and set rotation of button view.
   *
   *@see CompassDataSignal
   */
  @SignalHandler(signal = CompassDataSignal.class) public class RotationSignalHandler extends VgAfSignalHandler {
    public void onRotation(CompassDataSignal signal) {
      setRotation((float) signal.heading);
    }

    @Override public void handleSignal(Object o) {
      onRotation((CompassDataSignal) o);
    }
  }
  /**
   * Catch BearingSignal and set rotation of button.
   *
   *@see BearingSignal
   */
  @SignalHandler(signal = BearingSignal.class) public class BearingSignalHandler extends VgAfSignalHandler {
    public void onBearing(BearingSignal signal) {
      // The bearing is read from the stored location provider, not from the signal. Bearing
      // signals that arrive before LocationProviderSignal are ignored.
      if (locationProvider != null) {
        setRotation((float) locationProvider.getLocation().getBearing());
      }
    }

    @Override public void handleSignal(Object o) {
      onBearing((BearingSignal) o);
    }
  }
  /**
   * Catch LocationProviderSignal and keep its location provider.
   *
   *@see LocationProviderSignal
   */
  @SignalHandler(signal = LocationProviderSignal.class) public class LocationProviderSignalHandler
      extends VgAfSignalHandler {
    public void onLocationProvider(LocationProviderSignal signal) {
      locationProvider = signal.locationProvider;
    }

    @Override public void handleSignal(Object o) {
      onLocationProvider((LocationProviderSignal) o);
    }
  }
}
