/*
 * Shows error messages in a themed panel laid over the map view. The constructor inflates the
 * panel once. show attaches it to the given ViewGroup only when it has no parent, and hide removes
 * it. A ThemeChangedSignal looks up the "themeLoader" component and recolors the panel, and an
 * ErrorSignal replaces the text. Because the views exist from construction, either signal can
 * arrive whether or not the panel is currently shown.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signal.ErrorSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import org.json.JSONException;
import org.json.JSONObject;

/** ErrorViewComponent displays error messages within a view to the users. */
@Component
public class ErrorViewComponent extends VgAfComponent implements ComponentView {
  /**
   * Created once in the constructor and reused across every show and hide.
   */
  private LinearLayout errorView = null;
  private TextView errorText = null;
  private ThemeLoader theme;

  public ErrorViewComponent(VgAfStateMachine stateMachine, final JSONObject param)
      throws JSONException {
    super(stateMachine, param);
    bindViews();
  }

  private void bindViews() {
    LayoutInflater layoutInflater =
        (LayoutInflater) mStateMachine.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout is inflated without a parent; show attaches it later to the map view it
    // is given.
    errorView = (LinearLayout) layoutInflater.inflate(R.layout.vme_error_view, null);
    errorText = errorView.findViewById(R.id.errorText);
  }

  /**
   * Until a ThemeChangedSignal has arrived, the colors from the layout file stay in place.
   */
  private void applyTheme() {
    if (theme == null) {
      return;
    }
    errorView.setBackgroundColor(theme.getPrimaryLightColor());
    errorText.setTextColor(theme.getTextPrimaryColor());
  }

  @Override
  public int getViewId() {
    return R.id.errorView;
  }

  @Override
  public void hide(ViewGroup mapView) {
    mapView.removeView(errorView);
  }

  @Override
  public void show(ViewGroup mapView, RelativeLayout.LayoutParams params) {
    // The parent check keeps the same view from being added twice, which Android rejects with an
    // IllegalStateException.
    if (!errorView.isShown() && errorView.getParent() == null) {
      errorView.setLayoutParams(params);
      mapView.addView(errorView);
    }
  }

  @Override
  public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
    // Returning false leaves every key event unconsumed for other handlers.
    return false;
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * ErrorViewComponent component's SignalHandler for the ThemeChangedSignal.
   */
  @SignalHandler(signal = ThemeChangedSignal.class)
  public class ThemeSignalHandler extends VgAfSignalHandler {
    @Override
    public void handleSignal(final Object o) {
      onThemeChanged((ThemeChangedSignal) o);
    }

    public void onThemeChanged(final ThemeChangedSignal signal) {
      // The theme is looked up by name when each signal arrives, not at construction.
      theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
      applyTheme();
    }
  }

  /**
   * ErrorViewComponent component's SignalHandler for the ErrorSignal.
   */
  @SignalHandler(signal = ErrorSignal.class)
  public class ErrorTextSignalHandler extends VgAfSignalHandler {
    @Override
    public void handleSignal(final Object o) {
      onErrorText((ErrorSignal) o);
    }

    public void onErrorText(final ErrorSignal signal) {
      // The text can be set while the panel is detached and appears the next time show attaches
      // it.
      errorText.setText(signal.message);
    }
  }
}
