/*
 * Carries the loaded place data as three references: a MapInfo in places, a CategoryStore in
 * placeIndex and a PlaceSummaryList in placeSummaries. The constructor's summaries argument lands
 * in placeSummaries, and each reference is stored unchanged.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.utils.CategoryStore;
import com.renlevex.visiomoveessential.internal.utils.MapInfo;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;

@Signal(name = "PlaceDataLoaded")
public class PlaceDataLoadedSignal extends AbstractSignal {
    public MapInfo places;
    public CategoryStore placeIndex;
    public PlaceSummaryList placeSummaries;

    public PlaceDataLoadedSignal(MapInfo places, CategoryStore placeIndex, PlaceSummaryList summaries) {
        this.places = places;
        this.placeIndex = placeIndex;
        this.placeSummaries = summaries;
    }
}
