package com.renlevex.visiomoveessential.internal.components;

import android.location.Location;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.internal.contracts.LocationConverter;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signals.BearingSignal;
import com.renlevex.visiomoveessential.internal.signals.LocationProviderSignal;
import com.renlevex.visiomoveessential.internal.utils.LocationFilterChain;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns Android locations into map locations, and passes each location the app gives to the
 * components that follow it.
 */
@Component
public class LocationAPIBridge extends VgAfComponent implements LocationConverter {
    /**
     * The last location passed to setLocation, after filtering. It is null when nothing has been
     * given yet or when the filters refused the last one.
     */
    private VMELocation location;
    /** Set once the map gives its position converter. */
    private LocationFilterChain filters;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public LocationAPIBridge(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
        // The compass button reads the bearing of the current location from this provider.
        stateMachine.sendBroadcast(new LocationProviderSignal(this));
    }

    /**
     * The bearing is -1 when the Android location has none.
     */
    @Override
    public VMELocation toVMELocation(Location location) {
        // Android bearings lie in the range [0, 360), so -1 cannot be mistaken for a real bearing.
        // setLocation tests for bearing >= 0.
        double bearing = location.hasBearing() ? location.getBearing() : -1;
        return new VMELocation(toVMEPosition(location), bearing, location.getAccuracy());
    }

    /**
     * An Android location tells no building or floor, so the position is outside.
     */
    @Override
    public VMEPosition toVMEPosition(Location location) {
        // Android reports altitude 0 when the location has no altitude.
        return new VMEPosition(location.getLatitude(), location.getLongitude(), location.getAltitude(),
                new VMESceneContext());
    }

    /**
     * Keeps the location and broadcasts it; null tells that no location is known, and a location
     * that the filters refuse (invalid, or not on a scene of the map) is passed on as null. A
     * location with a bearing also tells that the bearing changed.
     */
    @Override
    public void setLocation(VMELocation location) {
        // Until the converter arrives, filters is null and every location passes unchecked.
        if (filters != null && !filters.accepts(location)) {
            location = null;
        }
        this.location = location;
        mStateMachine.sendBroadcast(new LocationDataSignal(location));
        // A bearing of -1, which means there is none, sends no BearingSignal.
        if (location != null && location.getBearing() >= 0) {
            mStateMachine.sendBroadcast(new BearingSignal());
        }
    }

    /**
     * The last location given, or null.
     */
    public VMELocation getLocation() {
        return location;
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }

        public void onConverterChanged(PositionConverterSignal signal) {
            // Each new converter replaces the whole chain, and later locations are checked against
            // it.
            filters = new LocationFilterChain(signal.converter);
        }
    }
}
