/*
 * Carries a locate request: a UUID, a query string, optional search options and an extra filter.
 * Both constructors that take arguments leave extraOptions null, and only the three-argument one
 * sets options. The filter can only be set by assigning the public field.
 */
package com.renlevex.visiomoveessential.internal.signal;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.internal.utils.PlaceSearchFilter;
import com.renlevex.visiomoveessential.internal.utils.PlaceSearchOptions;

import java.util.UUID;

/**
 * Asks to locate a place
 */
@Signal(name = "LocatePlaceRequest")
public class LocatePlaceRequestSignal extends AbstractSignal {
    public UUID requestId;
    public String query;
    public PlaceSearchOptions options;
    public PlaceSearchFilter extraOptions;

    /**
     * Leaves every field null.
     */
    public LocatePlaceRequestSignal() {

    }

    public LocatePlaceRequestSignal(UUID requestId, String query) {
        this.requestId = requestId;
        this.query = query;
        this.options = null;
        extraOptions = null;
    }

    public LocatePlaceRequestSignal(UUID requestId, String query, PlaceSearchOptions options) {
        this.requestId = requestId;
        this.query = query;
        this.options = options;
        this.extraOptions = null;
    }

}
