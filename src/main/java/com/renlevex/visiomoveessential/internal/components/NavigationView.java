/*
 * Shows one route instruction in a horizontal bar: a maneuver icon and a label between a previous
 * and a next arrow button. An InstructionsGeneratedSignal replaces the instruction list and resets
 * the index. An InstructionSignal sets which instruction is shown. The arrow buttons only
 * broadcast an InstructionRequestSignal, so the shown index changes only when an InstructionSignal
 * comes back. The theme and resource manager are fetched on each ThemeChangedSignal; until the
 * first one, the arrows have no image and no icon is drawn, though labels still show.
 * showInstruction is the one place that brings the views in line with the list and the index.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.bundle.RouteInstruction;
import com.renlevex.visiomoveessential.internal.signal.InstructionSignal;
import com.renlevex.visiomoveessential.internal.signal.InstructionRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.InstructionsGeneratedSignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.ComponentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NavigationView component shows the current instruction of the route, its maneuver icon and
 * text, with buttons that ask for the previous and the next instruction.
 */
@Component
public class NavigationView extends VgAfComponent implements ComponentView {

    /**
     * The view handed to containers by show and hide; its generated id is what getViewId returns.
     */
    private LinearLayout root;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageView iconView;
    private TextView labelText;
    /**
     * Set together with resourceManager on each theme change and null before it; applyTheme and
     * showInstruction check only theme and rely on both being set at once.
     */
    private ThemeLoader theme;
    private ResourceManager resourceManager;

    /**
     * Replaced, never changed in place, on each InstructionsGeneratedSignal.
     */
    private List<RouteInstruction> instructions = new ArrayList<>();
    /** The index of the instruction shown; -1 before the first one is known */
    private long current = -1;

    public NavigationView(VgAfStateMachine machine, JSONObject arg) throws JSONException {
        super(machine, arg);
        createView();
    }

    private void createView() {
        Context context = mStateMachine.getContext();
        // Dimension resources come in pixels and are truncated to int here.
        int margin = (int) context.getResources().getDimension(R.dimen.margin);
        int size = (int) context.getResources().getDimension(R.dimen.search_view_button_height);

        root = new LinearLayout(context);
        root.setId(View.generateViewId());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        previousButton = new ImageButton(context);
        previousButton.setBackground(null);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks rather than sets: current is left as it is. From -1 this asks for -2, which
                // requestInstruction drops.
                requestInstruction(current - 1);
            }
        });
        root.addView(previousButton, new LinearLayout.LayoutParams(size, size));

        iconView = new ImageView(context);
        root.addView(iconView, new LinearLayout.LayoutParams(size, size));

        labelText = new TextView(context);
        labelText.setPadding(margin, 0, margin, 0);
        // Width 0 with weight 1 gives the label all the width left between the fixed-size icon and
        // the two buttons.
        root.addView(labelText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // The next button is the previous arrow turned around.
        nextButton = new ImageButton(context);
        nextButton.setBackground(null);
        nextButton.setRotation(180);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with current -1 and three instructions this asks for index 0, the
                // first one.
                requestInstruction(current + 1);
            }
        });
        root.addView(nextButton, new LinearLayout.LayoutParams(size, size));
    }

    /**
     * Indexes outside the instruction list are not asked for.
     */
    private void requestInstruction(long index) {
        // Compares the long index with the int size, so any index sent fits the list known when
        // the button was pressed.
        if (index >= 0 && index < instructions.size()) {
            mStateMachine.sendBroadcast(new InstructionRequestSignal(index));
        }
    }

    private void applyTheme() {
        if (theme == null) {
            return;
        }
        root.setBackgroundColor(theme.getPrimaryLightColor());
        labelText.setTextColor(theme.getTextPrimaryColor());
        int color = theme.getTextSecondaryColor();
        // Passing one colour three times tints the arrow with it; both buttons take the same
        // drawable, and the next button shows it turned by its rotation.
        previousButton.setImageBitmap(resourceManager.createTintedBitmap(
                ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_previous_arrow), color, color, color));
        nextButton.setImageBitmap(resourceManager.createTintedBitmap(
                ContextCompat.getDrawable(mStateMachine.getContext(), R.drawable.vme_icon_previous_arrow), color, color, color));
        // Redraws the current instruction so its icon takes the new accent colour, since
        // showInstruction draws no icon while theme is null.
        showInstruction();
    }

    private void showInstruction() {
        // The range check runs before the int cast, so the cast never truncates; an index outside
        // the list shows as no instruction.
        RouteInstruction instruction = (current >= 0 && current < instructions.size()) ? instructions.get((int) current) : null;
        labelText.setText(instruction != null ? instruction.label : null);
        // Cleared first so an earlier icon does not stay when the new instruction has no icon or
        // no theme is loaded yet.
        iconView.setImageDrawable(null);
        // A maneuver without an icon has no drawable id.
        if (instruction != null && instruction.iconId != 0 && theme != null) {
            int color = theme.getAccentColor();
            iconView.setImageBitmap(resourceManager.createTintedBitmap(
                    ContextCompat.getDrawable(mStateMachine.getContext(), instruction.iconId), color, color, color));
        }
        // With three instructions: at -1 only next is enabled, at 2 only previous is enabled; with
        // an empty list both are disabled.
        previousButton.setEnabled(current > 0);
        nextButton.setEnabled(current + 1 < instructions.size());
    }

    @Override
    public int getViewId() {
        return root.getId();
    }

    @Override
    public void show(ViewGroup parent, RelativeLayout.LayoutParams params) {
        ComponentView.addToContainer(root, parent, params);
    }

    @Override
    public void hide(ViewGroup parent) {
        parent.removeView(root);
    }

    @Override
    public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
        // No key is consumed, so every key event goes on to other handlers.
        return false;
    }

    // Signal Handlers

    @SignalHandler(signal = ThemeChangedSignal.class)
    public class ThemeChangedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onThemeChanged((ThemeChangedSignal) o);
        }

        public void onThemeChanged(ThemeChangedSignal signal) {
            // Both components are looked up by their composition names on each theme change, so a
            // replaced loader is picked up.
            theme = (ThemeLoader) mStateMachine.getComponent("themeLoader");
            resourceManager = (ResourceManager) mStateMachine.getComponent("resourceManager");
            applyTheme();
        }
    }

    /**
     * A new instruction list belongs to a new route, which has no current instruction yet.
     */
    @SignalHandler(signal = InstructionsGeneratedSignal.class)
    public class InstructionsHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onInstructionsGenerated((InstructionsGeneratedSignal) o);
        }

        public void onInstructionsGenerated(InstructionsGeneratedSignal signal) {
            instructions = new ArrayList<>(signal.instructions);
            current = -1;
            showInstruction();
        }
    }

    @SignalHandler(signal = InstructionSignal.class)
    public class InstructionChangeHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onInstructionChanged((InstructionSignal) o);
        }

        public void onInstructionChanged(InstructionSignal signal) {
            // The index is taken as sent and not checked here; showInstruction treats an
            // out-of-range index as no instruction.
            current = signal.index;
            showInstruction();
        }
    }
}
