package com.renlevex.visiomoveessential.internal.utils;

import android.content.Context;

import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMERouteRequest;

import java.util.List;

/**
 * Builds the text of navigation instructions: the maneuver ("Turn left"), followed, where it is
 * known, by what the maneuver leads to: the origin place for the start, the place reached for a
 * stop or the end, the floor reached for a floor change. For example "Go up: Level 2".
 */
public class InstructionFormatter {
    private Context context;
    private VMERouteRequest routeRequest;
    /**
     * Null until setPlaceData is called. Until then no place names are added.
     */
    private MapInfo places;
    /**
     * Null until setParameters is called. Until then floor changes carry no floor name.
     */
    private Venue venue;

    public InstructionFormatter(Context context) {
        this.context = context;
    }

    /**
     * @param routeRequest the request of the route being described, whose origin and
     *                     destinations name the places; null when there is none
     */
    public void setRouteRequest(VMERouteRequest routeRequest) {
        this.routeRequest = routeRequest;
    }

    /**
     * @param places the places, whose names are used for the origin and destinations
     */
    public void setPlaceData(MapInfo places) {
        this.places = places;
    }

    /**
     * @param venue the venue layout, whose floor names are used for floor changes
     */
    public void setParameters(Venue venue) {
        this.venue = venue;
    }

    /**
     * Any detail that cannot be found is left off, and the bare maneuver text is returned.
     */
    public String getInstructionText(VgINavigationRefPtr navigation, int index) {
        VgManeuverType type = ManeuverMappings.getManeuverType(navigation, index);
        String text = context.getString(ManeuverMappings.getStringResId(type));
        String detail = null;
        if (type == VgManeuverType.eVgManeuverTypeStart) {
            if (routeRequest != null) {
                detail = getPlaceName(routeRequest.getOrigin());
            }
        } else if (type == VgManeuverType.eVgManeuverTypeEnd || type == VgManeuverType.eVgManeuverTypeWaypoint) {
            VgINavigationInstructionConstRefPtr instruction =
                    new VgINavigationInstructionConstRefPtr(navigation.getInstruction(index));
            if (routeRequest != null) {
                List<Object> destinations = routeRequest.getDestinations();
                // This is an index into the request's destinations. Out-of-range values, including
                // negative ones, give no detail.
                long destinationIndex = instruction.getDestinationIndex();
                if (destinationIndex >= 0 && destinationIndex < destinations.size()) {
                    detail = getPlaceName(destinations.get((int) destinationIndex));
                }
            }
        } else if (type == VgManeuverType.eVgManeuverTypeGoUp || type == VgManeuverType.eVgManeuverTypeGoDown
                || type == VgManeuverType.eVgManeuverTypeChangeLayer) {
            // The floor reached is the layer of the following instruction.
            VgINavigationInstructionConstRefPtr next =
                    new VgINavigationInstructionConstRefPtr(navigation.getInstruction(index + 1));
            // The next instruction must be valid and its layer a scene of the venue before any
            // floor name is read.
            if (next.isValid() && venue != null && venue.findSceneContext(next.getLayer()) != null) {
                detail = venue.getDisplayName(next.getLayer());
            }
        }
        // An empty name counts as none, so no bare ": " suffix is ever produced.
        if (detail == null || detail.isEmpty()) {
            return text;
        }
        return text + ": " + detail;
    }

    /**
     * @return the name of the place whose id is given, or null for a position or an unknown id
     */
    private String getPlaceName(Object placeOrPosition) {
        // Origins and destinations may be place ids or positions. Only strings are looked up.
        if (places != null && placeOrPosition instanceof String) {
            VMEPlace place = places.getPlace((String) placeOrPosition);
            if (place != null) {
                return place.getName();
            }
        }
        return null;
    }
}
