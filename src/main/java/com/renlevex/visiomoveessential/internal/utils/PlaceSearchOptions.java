package com.renlevex.visiomoveessential.internal.utils;

import android.view.View;

/**
 * Lets the place search requester adjust each list row after it has been filled.
 */
public interface PlaceSearchOptions {
    /**
     * @param view the row view, already bound; may be null for items that are neither places nor
     *             categories
     * @param item the VMEPlace or VMECategory shown by the row
     */
    void onBindView(View view, Object item);
}
