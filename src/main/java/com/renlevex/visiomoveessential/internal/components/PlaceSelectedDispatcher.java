package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.visiomoveessential.internal.contracts.PlaceRepository;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceMediatorRequestSignal;
import com.renlevex.visiomoveessential.internal.signal.DidSelectPlaceSignal;
import com.renlevex.visiomoveessential.internal.signal.MapTapGestureSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes each place selection, with the place's position, to the place listener mediator, so the
 * app may handle the selection before the map shows the place. A tap on the map selects the point
 * place whose icon holds the tapped position, else the place whose outline holds it.
 */
@Component
public class PlaceSelectedDispatcher extends VgAfComponent {
    /**
     * Half the width, in metres, of a place icon of the size that addPlace gives by default (20).
     */
    private static final double ICON_RADIUS = 10.0;

    /**
     * This is null until a PositionConverterSignal arrives; onTap selects nothing before then.
     */
    private CoordinateConverter converter;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public PlaceSelectedDispatcher(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    /**
     * @return the first point place of the data source whose icon, on the position's scene, holds
     *         the position (icons show above outlines), else the first place whose outline holds
     *         it, or null
     */
    private String findPlaceAt(VMEPosition position) {
        PlaceRepository places = (PlaceRepository) mStateMachine.getComponent("placeDataSource");
        // A position the converter cannot place on the venue gives null, and nothing is found.
        VgPosition point = converter.toVgPosition(position);
        if (places == null || point == null) {
            return null;
        }
        String found = null;
        for (String placeId : places.getPlaceIds()) {
            // Each place gets a fresh outline holding only its corners on the tapped scene.
            VgPositionVector outline = new VgPositionVector();
            for (VMEPosition corner : places.getPlacePositions(placeId)) {
                // The corners of a place share its scene; on another scene they are left out.
                if (isSameScene(corner.getScene(), position.getScene())) {
                    outline.add(converter.toVgPosition(corner));
                }
            }
            if (outline.size() < 2) {
                // A point place, with one position or none, shows as an icon on its centre; a place
                // on another scene has no outline here, nor its centre.
                VMEPosition centre = places.getPlacePosition(placeId);
                if (centre != null && isSameScene(centre.getScene(), position.getScene())
                        && converter.computeDistance(point, converter.toVgPosition(centre)) <= ICON_RADIUS) {
                    // A point place is returned at once, so it wins over an outline that matched
                    // earlier in the loop.
                    return placeId;
                }
            } else if (found == null && converter.isInsideBoundary(point, outline)) {
                found = placeId;
            }
        }
        return found;
    }

    private static boolean isSameScene(VMESceneContext first, VMESceneContext second) {
        // Two scenes match when both building and floor IDs match; Objects.equals lets two null
        // IDs match.
        return Objects.equals(first.getBuildingID(), second.getBuildingID())
                && Objects.equals(first.getFloorID(), second.getFloorID());
    }

    @SignalHandler(signal = DidSelectPlaceSignal.class)
    public class PlaceSelectedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onPlaceSelected((DidSelectPlaceSignal) signal);
        }

        public void onPlaceSelected(DidSelectPlaceSignal signal) {
            // A place that the place data source does not know selects nothing.
            PlaceRepository places = (PlaceRepository) mStateMachine.getComponent("placeDataSource");
            if (places == null || signal.placeId == null || places.getPlace(signal.placeId) == null) {
                return;
            }
            // The position sent is the place's centre, not the tapped point.
            VMEPosition position = places.getPlacePosition(signal.placeId);
            mStateMachine.sendBroadcast(new DidSelectPlaceMediatorRequestSignal(signal.placeId, position));
        }
    }

    @SignalHandler(signal = MapTapGestureSignal.class)
    public class TapHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onTap((MapTapGestureSignal) signal);
        }

        public void onTap(MapTapGestureSignal signal) {
            // A tap that has no map position, or that falls on no place, selects nothing.
            String placeId = (signal.position != null && converter != null) ? findPlaceAt(signal.position) : null;
            if (placeId != null) {
                // A tap goes through DidSelectPlaceSignal, so taps and other selections share one
                // path and the same checks in onPlaceSelected.
                mStateMachine.sendBroadcast(new DidSelectPlaceSignal(placeId));
            }
        }
    }

    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }

        public void onConverterChanged(PositionConverterSignal signal) {
            converter = signal.converter;
        }
    }
}
