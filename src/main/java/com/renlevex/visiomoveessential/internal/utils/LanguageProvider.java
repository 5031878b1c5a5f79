package com.renlevex.visiomoveessential.internal.utils;

import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.Locale;

/**
 * The device language, and the localized data folder that serves it.
 */
public class LanguageProvider {
    /**
     * Name of the localized data folder used when no folder matches the device language.
     */
    private static final String DEFAULT_LANGUAGE = "default";

    /**
     * @return the ISO 639 code of the device language, e.g. "fr"
     */
    public static String getLanguage() {
        // Java's Locale can report legacy codes, such as "iw" for Hebrew. Folder names must match
        // these codes.
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return true when the device language is written from right to left (Arabic, Hebrew...)
     */
    public static boolean isRightToLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Picks the folder of localizedPath to read for the device language: "fr-CA" when that
     * folder exists, else "fr", else "default".
     *
     * @param localizedPath the folder that holds one folder per language
     * @return the name of the language folder to use
     */
    public static String resolveLanguage(String localizedPath) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // For example, French in Canada gives "fr-CA", with a hyphen rather than Locale's "fr_CA".
        String regional = language + "-" + locale.getCountry();
        // With no country the regional name would be "fr-", so it is not looked up.
        if (!locale.getCountry().isEmpty() && new File(localizedPath, regional).isDirectory()) {
            return regional;
        }
        if (new File(localizedPath, language).isDirectory()) {
            return language;
        }
        // Returned even when no "default" folder exists.
        return DEFAULT_LANGUAGE;
    }
}
