package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.ThemeChangedSignal;
import com.renlevex.visiomoveessential.internal.utils.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThemeLoader is the component that loads the theme.
 * It loads default values first, then overrides them with values in the theme file.
 */
@Component
public class ThemeLoader extends VgAfComponent {

    /** Theme color primary */
    @ColorInt
    private int colorPrimary;

    /** Theme color primary dark */
    @ColorInt
    private int colorPrimaryDark;

    /** Theme color primary light */
    @ColorInt
    private int colorPrimaryLight;

    /** Theme color accent */
    @ColorInt
    private int colorAccent;

    /** Theme color accent dark */
    @ColorInt
    private int colorAccentDark;

    /** Theme color accent inverse */
    @ColorInt
    private int colorAccentInverse;

    /** Theme color text primary */
    @ColorInt
    private int textColorPrimary;

    /** Theme color text secondary */
    @ColorInt
    private int textColorSecondary;

    /** Theme color enabled button */
    @ColorInt
    private int buttonColorEnabled;

    /** Theme color enabled button inverse */
    @ColorInt
    private int buttonColorEnabledInverse;

    /** Theme color disabled button */
    @ColorInt
    private int buttonColorDisabled;

    /** Theme color disabled button inverse */
    @ColorInt
    private int buttonColorDisabledInverse;

    /** Theme color building normal pin on foreground */
    @ColorInt
    private int buildingNormalPinForeground;

    /** Theme color building normal pin background */
    @ColorInt
    private int buildingNormalPinBackground;

    /** All default theme colors */
    private static final Map<String, String> defaultColors;
    static
    {
        Map<String, String> aMap = new HashMap<>();
        aMap.put("colorPrimary", "#f3f3f3");
        aMap.put("colorPrimaryDark", "#aaaeb3");
        aMap.put("colorPrimaryLight", "#ffffff");
        aMap.put("colorAccent", "#0dc7e7");
        aMap.put("colorAccentDark", "#0096b5");
        aMap.put("colorAccentInverse", "#ffffff");
        aMap.put("textColorPrimary", "#3b3f43");
        aMap.put("textColorSecondary", "#aaaeb3");
        aMap.put("buttonColorEnabled", "#7e868e");
        aMap.put("buttonColorEnabledInverse", "#ffffff");
        aMap.put("buttonColorDisabled", "#d4d8db");
        aMap.put("buttonColorDisabledInverse", "#ffffff");
        aMap.put("buildingNormalPinForeground", "#aaaeb3");
        aMap.put("buildingNormalPinBackground", "#ffffff");
        defaultColors = Collections.unmodifiableMap(aMap);
    }

    /** All the system colors */
    private HashMap<String,String> systemColors;

    /**
     * ThemeLoader constructor.
     * @param {@link VgAfStateMachine} The parent state machine
     * @param {@link JSONObject} The model element
     * @throws JSONException when model is wrong.
     */
    public ThemeLoader(VgAfStateMachine stateMachine, JSONObject model) throws JSONException {
        super(stateMachine, model);
        initSystemColors();
    }

    /**
     * Field initializers run after super() returns but before initSystemColors() is called, so
     * mStateMachine is already set here and context is non-null by the time the system colors are
     * read.
     */
    public Context context = mStateMachine.getContext();

    /** Boolean means to use system values as default for hybrid themes */
    private boolean useSystemAsDefault = false;

    /**
     * Signal handler in charge of applying the theme configuration.
     */
    @SignalHandler(signal = BundleReadySignal.class)
    public class ThemeConfigHandler extends VgAfSignalHandler
    {
        /**
         * Signal handler for BundleReadySignal which applies the theme data of the bundle.
         * @param {@link BundleReadySignal} The signal received.
         */
        public void applyConfig(BundleReadySignal signal) {
            // Parse the data
            JSONObject data = JsonUtils.readJsonObject(signal.getBundlePaths().getThemePath());

            // A null theme payload still reaches applyConfig, which then applies the built-in
            // defaults.
            ThemeLoader.this.applyConfig(data);
        }

        @Override
        public void handleSignal(Object signal) {
            applyConfig((BundleReadySignal) signal);
        }

    }

    /**
     * Returns the color for one theme entry. The "system" marker uses the platform resource, a
     * literal "#" value is parsed, and "vg_" uses mapedColor; anything else gives defaultColor.
     */
    @ColorInt
    private int resolveColor(int defaultColor, String colorName, String valueToResolve, int mapedColor) {
        int res;
        // The checks run in this order, so a value containing both "system" and "#" is treated as
        // a system reference, and a "vg_" value falls back to the default color passed as
        // mapedColor.
        if(valueToResolve.contains("system")){
            if(systemColors.containsKey(colorName)){
                // Only keys present in systemColors resolve to a system color; any other name
                // keeps defaultColor, which the caller has already set to the system or built-in
                // fallback.
                res = Color.parseColor(systemColors.get(colorName));
            }else {
                res = defaultColor;
            }
        }else if(valueToResolve.contains("#")) {
                // Color.parseColor throws IllegalArgumentException on a malformed value such as
                // "#12"; applyThemeColors catches it and keeps the fallback.
                res = Color.parseColor(valueToResolve);
        }else if(valueToResolve.contains("vg_")) {
            res = mapedColor;
        }else{
            // Values matching none of the markers, including an empty string, keep the fallback
            // instead of failing.
            res = defaultColor;
        }
        return res;
    }
    /**
     * Applies all colors that are in the given {@link Map}
     * @param {@link Map} containing all colors
     */
    private void applyColors(Map<String, String> colorJSON) {
        for (Map.Entry<String, String> entry : colorJSON.entrySet())
        {
            // Every value must be a parseable color string; one bad entry throws and leaves the
            // colors applied so far in place.
            applyColor(entry.getKey(), Color.parseColor(entry.getValue()));
        }
    }

    /**
     * Applies a single color with a given name.
     * @param {@link String} The color name expressed as String
     * @param {@link int} The color hex code
     */
    private void applyColor(String colorName, @ColorInt int colorHexCode){
        // Names with no matching case are silently ignored.
        switch (colorName) {
            case  "colorPrimary":
                colorPrimary = colorHexCode;
                break;
            case  "colorPrimaryDark":
                colorPrimaryDark = colorHexCode;
                break;
            case "colorPrimaryLight":
                colorPrimaryLight = colorHexCode;
                break;
            case "colorAccent":
                colorAccent = colorHexCode;
                break;
            case "colorAccentDark":
                colorAccentDark = colorHexCode;
                break;
            case "colorAccentInverse":
                colorAccentInverse = colorHexCode;
                break;
            case "textColorPrimary":
                textColorPrimary = colorHexCode;
                break;
            case "textColorSecondary":
                textColorSecondary = colorHexCode;
                break;
            case "buttonColorEnabled":
                buttonColorEnabled = colorHexCode;
                break;
            case "buttonColorEnabledInverse":
                buttonColorEnabledInverse = colorHexCode;
                break;
            case "buttonColorDisabled":
                buttonColorDisabled = colorHexCode;
                break;
            case "buttonColorDisabledInverse":
                buttonColorDisabledInverse = colorHexCode;
                break;
            case "buildingNormalPinForeground":
                buildingNormalPinForeground = colorHexCode;
                break;
            case "buildingNormalPinBackground":
                buildingNormalPinBackground = colorHexCode;
                break;
        }
    }

    /**
     * Only a "light" theme under "themes" is read. When none is present, the built-in defaults
     * apply unless system colors were already applied by applyConfig.
     */
    private void applyThemes(JSONObject data) {
        boolean hasTheme = false;
        JSONObject themes = data.optJSONObject("themes");
        if (themes != null) {
            JSONObject unsuffixedTheme = themes.optJSONObject("light");
            if (unsuffixedTheme != null) { // Versioned theme with a "light" theme.
                applyThemeColors(unsuffixedTheme);
                hasTheme = true;
            }
        }
        if (!hasTheme && !useSystemAsDefault) {
            applyColors(defaultColors);
        }
    }
    private void applyThemeColors(JSONObject colors) {
        // Iterating defaultColors rather than the theme object means every known color is assigned
        // on each call, and unknown keys in the theme are ignored.
        for (Map.Entry<String, String> entry : defaultColors.entrySet())
        {
            String colorToResolve = entry.getKey();
            int mapedVogColor;
            int defaultColor = Color.parseColor(entry.getValue());
            if(!useSystemAsDefault){
               mapedVogColor = defaultColor;
            }else{
                // With useSystemAsDefault set, the fallback for an unspecified color is the system
                // color and not the built-in one; the built-in value is still passed on as the
                // "vg_" mapping.
                mapedVogColor = Color.parseColor(systemColors.get(colorToResolve));
            }
            if (colors != null && colors.has(colorToResolve)) {
                try {
                    // If getString or the color parsing fails, the catch keeps the fallback
                    // already held in mapedVogColor, so the color is still applied below.
                    mapedVogColor = resolveColor(mapedVogColor, colorToResolve, colors.getString(colorToResolve), defaultColor);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            applyColor(colorToResolve, mapedVogColor);
        }
    }

    /**
     * Is called when the Theme has been succesfuly retreived.
     * @param {@link JSONObject} The Json object received.
     */
    private void applyConfig(JSONObject data) {
            if (data != null) {
                int version = data.optInt("version");
                // Only version 2 honours useSystemAsDefault. Any other value, including a missing
                // "version" that optInt reads as 0, takes the flat legacy format in which color
                // keys sit at the top level.
                if (version == 2) { // Version with hybrid theme.
                    useSystemAsDefault = data.optBoolean("useSystemAsDefault");
                    if(useSystemAsDefault){
                        // System colors are applied first so that applyThemes can overlay theme
                        // values on them, or leave them in place when no theme is found.
                        applyColors(systemColors);
                    }
                    applyThemes(data);
                } else { // Old version without version nor "light" theme.
                    useSystemAsDefault = false;
                    applyThemeColors(data);
                }
            } else { // No theme.
                applyColors(defaultColors);
            }
            // The broadcast is sent on every path, including a null theme, so listeners always get
            // a signal after the colors are set.
            mStateMachine.sendBroadcast(new ThemeChangedSignal());
    }

    private void initSystemColors(){
        systemColors = new HashMap<>();
        // Integer.toHexString of an opaque ARGB int gives eight digits, and substring(2) drops the
        // alpha pair, so 0xFFF3F3F3 becomes "#f3f3f3". A color with alpha below 0x10 gives fewer
        // digits and the cut would take colour digits too.
        systemColors.put("colorPrimary",      "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_primary)).substring(2));
        systemColors.put("colorPrimaryDark",  "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_primary_dark)).substring(2));
        systemColors.put("colorPrimaryLight", "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_primary_light)).substring(2));
        systemColors.put("colorAccent",       "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_accent)).substring(2));
        systemColors.put("colorAccentDark",   "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_accent_dark)).substring(2));
        systemColors.put("colorAccentInverse","#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_color_accent_inverse)).substring(2));

        systemColors.put("textColorPrimary",   "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_text_color_primary)).substring(2));
        systemColors.put("textColorSecondary", "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_text_color_secondary)).substring(2));

        systemColors.put("buttonColorEnabled",         "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_button_color_enabled)).substring(2));
        systemColors.put("buttonColorEnabledInverse",  "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_button_color_enabled_inverse)).substring(2));
        systemColors.put("buttonColorDisabled",        "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_button_color_disabled)).substring(2));
        systemColors.put("buttonColorDisabledInverse", "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_button_color_disabled_inverse)).substring(2));
        systemColors.put("buildingNormalPinForeground","#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_building_normal_pin_foreground_color)).substring(2));
        systemColors.put("buildingNormalPinBackground","#" + Integer.toHexString(ContextCompat.getColor(context, R.color.vme_building_normal_pin_background_color)).substring(2));
    }

    /**
     * Getters for each color.
     */
    @ColorInt
    public int getPrimaryColor() {
        return colorPrimary;
    }

    @ColorInt
    public int getPrimaryDarkColor() {
        return colorPrimaryDark;
    }

    @ColorInt
    public int getPrimaryLightColor() {
        return colorPrimaryLight;
    }

    @ColorInt
    public int getAccentColor() {
        return colorAccent;
    }

    @ColorInt
    public int getAccentDarkColor() {
        return colorAccentDark;
    }

    @ColorInt
    public int getAccentInverseColor() {
        return colorAccentInverse;
    }

    @ColorInt
    public int getTextPrimaryColor() {
        return textColorPrimary;
    }

    @ColorInt
    public int getTextSecondaryColor() {
        return textColorSecondary;
    }

    @ColorInt
    public int getButtonEnabledColor() {
        return buttonColorEnabled;
    }

    @ColorInt
    public int getButtonDisabledColor() {
        return buttonColorDisabled;
    }

    @ColorInt
    public int getButtonDisabledInverseColor() {
        return buttonColorDisabledInverse;
    }

    @ColorInt
    public int getBuildingPinForegroundColor() {
        return buildingNormalPinForeground;
    }

    @ColorInt
    public int getBuildingPinBackgroundColor() {
        return buildingNormalPinBackground;
    }
}
