package com.renlevex.visiomoveessential.models;

import com.renlevex.visiomoveessential.enums.VMERouteDestinationsOrder;
import com.renlevex.visiomoveessential.enums.VMERouteRequestType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The route request holds the route criteria.
 */
public class VMERouteRequest {
    /** The list of destinations, positions or place IDs */
    private List<Object> destinations;
    /** Indicates if the path calculated is accessible */
    private boolean accessible;
    /** Indicates the type of <b>destination</b> ordering used to calculate the route */
    private VMERouteDestinationsOrder routeDestinationOrder;
    /** Indicates the type of the calculated route (as fast as possible or as short as possible) */
    private VMERouteRequestType requestType;
    /** Indicates the starting point of the route, a place id or a position. */
    private Object origin;

    /** Construct an instance of {@code VMERouteRequest} from another instance */
    public VMERouteRequest(final VMERouteRequest routeRequest) {
        // The copy gets its own destinations list, and each VMEPosition in it is copied as well.
        this(routeRequest.getRequestType(),
                routeRequest.getRouteDestinationOrder(),
                routeRequest.isAccessible());
        // The origin is shared with the source request rather than copied.
        origin = routeRequest.getOrigin();
        for (Object place : routeRequest.getDestinations()) {
            if (place instanceof VMEPosition) {
                destinations.add(new VMEPosition((VMEPosition) place));
            } else if (place instanceof String) {
                // Only VMEPosition and String destinations are carried over; entries of any other
                // type are dropped.
                destinations.add(place);
            }
        }
    }

    /** Constructs an instance of {@code VMERouteRequest} with a request type and a destination order */
    public VMERouteRequest(
            final VMERouteRequestType requestType,
            final VMERouteDestinationsOrder destinationOrder)
    {
        this(requestType, destinationOrder, false);
    }

    /** Constructs an instance of {@code VMERouteRequest} with a request type, a destination order and accessibility */
    public VMERouteRequest(
            final VMERouteRequestType requestType,
            final VMERouteDestinationsOrder destinationOrder,
            final boolean accessible)
    {
        this.accessible = accessible;
        this.routeDestinationOrder = destinationOrder;
        this.requestType = requestType;
        destinations = new LinkedList<>();
    }

    /**
     * By default a request asks for the fastest route, visits destinations in order and is not
     * accessible.
     */
    public VMERouteRequest() {
        this(VMERouteRequestType.FASTEST, VMERouteDestinationsOrder.IN_ORDER);
    }

    public void addDestination(final VMEPosition destination) {
        destinations.add(destination);
    }

    public void addDestination(final String destinationID) {
        destinations.add(destinationID);
    }

    public void addDestinations(final Collection<Object> destinations) {
        // A missing list is created here before the destinations are added.
        if (this.destinations == null) {
            this.destinations = new LinkedList<Object>();
        }
        this.destinations.addAll(destinations);
    }

    public List<Object> getDestinations() {
        // A read-only view of the list itself, so later changes to the request show through it.
        return Collections.unmodifiableList(destinations);
    }

    public Object getOrigin() {
        return origin;
    }

    public VMERouteRequestType getRequestType() {
        return requestType;
    }

    public VMERouteDestinationsOrder getRouteDestinationOrder() {
        return routeDestinationOrder;
    }

    public boolean isAccessible() {
        return accessible;
    }

    /**
     * This empties the list, which stays in place for later additions.
     */
    public void removeAllDestinations() {
        if (null != destinations) {
            destinations.clear();
        }
    }

    /**
     * The index must be within 0 to size-1, or the list throws.
     */
    public void removeDestinationAtIndex(final int index) {
        destinations.remove(index);
    }

    public void replaceDestination(
            final int index,
            final Object destination)
    {
        destinations.set(index, destination);
    }

    public void setAccessible(final boolean accessible) {
        this.accessible = accessible;
    }

    public void setOrigin(final String originID)
    {
        this.origin = originID;
    }

    public void setOrigin(final VMEPosition origin) {
        this.origin = origin;
    }

    public void setRequestType(final VMERouteRequestType requestType) {
        this.requestType = requestType;
    }

    public void setRouteDestinationOrder(final VMERouteDestinationsOrder routeDestinationOrder) {
        this.routeDestinationOrder = routeDestinationOrder;
    }
}
