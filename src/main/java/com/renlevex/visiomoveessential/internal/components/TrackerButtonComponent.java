/*
 * Shows a map button that cycles through the location tracking modes and draws an icon for the
 * current one. A click broadcasts a request for the next mode in the list, and the stored index
 * only moves when the state signal that answers it comes back. The mode list arrives by signal.
 * The button is enabled only while location data is non-null. Icons are drawn only after a theme
 * change has supplied the resource manager and theme loader. show, hide and dispose move the one
 * inflated button in and out of a container.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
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
import com.renlevex.visiomoveessential.enums.VMELocationTrackingMode;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingButtonToggleModesRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationTrackingModeStateSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class TrackerButtonComponent extends VgAfComponent implements ComponentView {

  private static final String logTag = "VisioMoveEssential";

  private ImageButton                   trackerButton;
  /**
   * Modes the button cycles through; this stays empty until a modes signal arrives.
   */
  private List<VMELocationTrackingMode> modes        = new ArrayList<>();
  /**
   * Index into modes of the last reported mode that is in the list; it is reset to 0 whenever a
   * new list arrives.
   */
  private int                           currentIndex;
  /**
   * Both stay null until the first theme change signal.
   */
  private ResourceManager               resources;
  private ThemeLoader                   theme;

  public TrackerButtonComponent(VgAfStateMachine stateMachine, JSONObject args) throws JSONException {
    super(stateMachine, args);
    createButton();
  }

  /**
   * Only asks for the change; the index and icon follow from the state signal that answers it.
   */
  private void requestMode(VMELocationTrackingMode mode) {
    LocationTrackingModeRequestSignal signal = new LocationTrackingModeRequestSignal(mode);
    mStateMachine.sendBroadcast(signal);
  }

  /**
   * Enabling shows the icon for the current mode, which needs modes to be non-empty; before the
   * first theme change no icon is drawn, and applyTheme draws it then.
   */
  private void setButtonEnabled(boolean enabled) {
    trackerButton.setEnabled(enabled);
    if (enabled) {
      updateIcon(getCurrentMode());
    } else {
      // The disabled icon is set untinted here, while applyTheme draws it tinted with the
      // secondary text color.
      Drawable drawable = mStateMachine.getContext()
              .getResources()
              .getDrawable(R.drawable.vme_icon_location_tracker_disabled);
      trackerButton.setImageDrawable(drawable);
    }
  }

  private void createButton() {
    LayoutInflater inflater = (LayoutInflater) mStateMachine.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent so that show can attach it to whatever container it is given.
    trackerButton = (ImageButton) inflater.inflate(R.layout.vme_location_tracker_view, null, false);

    // Starts disabled until location data arrives; this branch needs neither modes nor a theme.
    setButtonEnabled(false);
    trackerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Cycle to the next mode, wrapping around to the first one.
        int newIndex         = currentIndex + 1 < modes.size() ? currentIndex + 1 : 0;
        // With modes [NONE, FOLLOW] and currentIndex 1, newIndex wraps to 0 and NONE is requested.
        VMELocationTrackingMode newMode = modes.get(newIndex);

        requestMode(newMode);
      }
    });
  }

  @SignalHandler(signal = LocationTrackingModeStateSignal.class)
  public class ModeChangedSignalHandler extends VgAfSignalHandler {
    public void onModeChanged(LocationTrackingModeStateSignal signal) {
      // A mode missing from the list leaves the index unchanged, so the next click still steps on
      // from the previous position.
      if (modes.indexOf(signal.mode) != -1) {
        currentIndex = modes.indexOf(signal.mode);
      }

      // The icon follows the reported mode even when that mode is not in the list; a disabled
      // button keeps its disabled icon.
      if (trackerButton.isEnabled()) {
        updateIcon(signal.mode);
      }
    }

    @Override
    public void handleSignal(Object o) {
      onModeChanged((LocationTrackingModeStateSignal) o);
    }
  }

  /**
   * Tracking modes use the accent color; NONE and any other mode use the secondary text color.
   * Ignored until the theme loader is known.
   */
  private void updateIcon(VMELocationTrackingMode mode) {
    if (theme == null){
      return;
    }
    Drawable iconDrawable;
    switch (mode) {
      case NONE:
        iconDrawable = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_location_tracker_enabled);
        trackerButton.setImageBitmap(resources.createTintedBitmap(iconDrawable, theme.getTextSecondaryColor(),theme.getTextSecondaryColor(),theme.getTextSecondaryColor()));
        break;
      case CUSTOM:
        iconDrawable = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_location_tracker_enabled_custom);
        trackerButton.setImageBitmap(resources.createTintedBitmap(iconDrawable, theme.getAccentColor(),theme.getAccentColor(),theme.getAccentColor()));
        break;
      case FOLLOW:
        iconDrawable = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_location_tracker_enabled_follow);
        trackerButton.setImageBitmap(resources.createTintedBitmap(iconDrawable, theme.getAccentColor(),theme.getAccentColor(),theme.getAccentColor()));
        break;
      default:
        iconDrawable = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_location_tracker_no_valid_location);
        trackerButton.setImageBitmap(resources.createTintedBitmap(iconDrawable, theme.getTextSecondaryColor(),theme.getTextSecondaryColor(),theme.getTextSecondaryColor()));
        break;
    }
  }

  private VMELocationTrackingMode getCurrentMode() {
    // Requires a non-empty modes list; modes.get throws IndexOutOfBoundsException otherwise.
    return modes.get(currentIndex);
  }

  /**
   * Ignored until the theme loader is known; redraws the icon of the current mode while the button
   * is enabled, and the disabled icon otherwise.
   */
  private void applyTheme() {
    if (theme == null){
      return;
    }
    int primaryColor = theme.getPrimaryLightColor();
    if (trackerButton.isEnabled()) {
      updateIcon(getCurrentMode());
    } else {
      Drawable iconDrawable = ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_location_tracker_disabled);
      trackerButton.setImageBitmap(resources.createTintedBitmap(iconDrawable, theme.getTextSecondaryColor(),theme.getTextSecondaryColor(),theme.getTextSecondaryColor()));
    }
    // MULTIPLY blends the primary light color into the existing background drawable rather than
    // replacing it.
    trackerButton.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
  }

  @SignalHandler(signal = ThemeChangedSignal.class)
  public class ResourcesReadySignalHandler extends VgAfSignalHandler {
    public void onResourcesReady(ThemeChangedSignal signal) {
      // Both are looked up by name again on each theme change rather than kept from construction.
      resources = (ResourceManager) mStateMachine.getComponent("resourceManager");
      theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
      applyTheme();
    }

    @Override
    public void handleSignal(Object o) {
      onResourcesReady((ThemeChangedSignal) o);
    }
  }

  @SignalHandler(signal = LocationDataSignal.class)
  public class LocationChangedSignalHandler extends VgAfSignalHandler {
    public void onLocationChanged(LocationDataSignal signal) {
      boolean enabled = signal.location != null;
      // Redraws only on an actual change, so a stream of non-null locations does not rebuild the
      // icon each time.
      if (trackerButton.isEnabled() != enabled) {
        setButtonEnabled(enabled);
      }
    }

    @Override
    public void handleSignal(Object o) {
      onLocationChanged((LocationDataSignal) o);
    }
  }

  @SignalHandler(signal = LocationTrackingButtonToggleModesRequestSignal.class)
  public class ModesChangedSignalHandler extends VgAfSignalHandler {
    public void onModesChanged(LocationTrackingButtonToggleModesRequestSignal signal) {
      // Resetting to 0 keeps the index inside the new list; the icon is not redrawn here but waits
      // for the next mode state or theme signal.
      currentIndex = 0;
      modes        = signal.modes;
    }

    @Override
    public void handleSignal(Object o) {
      onModesChanged((LocationTrackingButtonToggleModesRequestSignal) o);
    }
  }

  @Override
  public int getViewId() {
    return R.id.trackerButton;
  }

  @Override
  public void hide(ViewGroup container) {
    container.removeView(trackerButton);
  }

  @Override
  public void show(ViewGroup container, RelativeLayout.LayoutParams layoutParams) {
    // Does nothing while the button is already visible.
    if (!trackerButton.isShown()) {
      trackerButton.setLayoutParams(layoutParams);

      // addView throws if the child already has a parent, so an attached button only gets its new
      // layout params.
      if (trackerButton.getParent() == null) {
        container.addView(trackerButton);
      }
    }
  }

  @Override
  public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
    // Never consumes key events.
    return false;
  }

  @Override
  public void dispose() {
    super.dispose();
    // The reference is cleared only when the button was attached to a parent.
    if (trackerButton != null && trackerButton.getParent() != null){
      ((ViewGroup) trackerButton.getParent()).removeView(trackerButton);
      trackerButton = null;
    }
  }
}
