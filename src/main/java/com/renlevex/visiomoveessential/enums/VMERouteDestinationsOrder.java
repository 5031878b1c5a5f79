package com.renlevex.visiomoveessential.enums;

/**
 * The order in which a route visits its destinations.
 */
public enum VMERouteDestinationsOrder {
    /**
     * The only value: destinations are visited in the order given.
     */
    IN_ORDER
}
