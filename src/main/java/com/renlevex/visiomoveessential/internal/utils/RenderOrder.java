package com.renlevex.visiomoveessential.internal.utils;

/**
 * Drawing order of the markers the SDK adds to the map.
 */
public class RenderOrder {

    /**
     * Z indexes: a marker with a higher value is drawn over one with a lower value. Route maneuver
     * markers take ROUTE_MANEUVRE_OVERLAY minus their instruction index, so earlier instructions
     * are drawn over later ones, and the current one over all of them.
     */
    public enum ZOrder {
        DYNAMIC_PLACE_OVERLAY(100),
        MARKER_OVERLAY(200),
        /**
         * Maneuver markers sit at 1000 minus their index, e.g. instruction 3 at 997. They stay
         * above MARKER_OVERLAY while the index is under 800.
         */
        ROUTE_MANEUVRE_OVERLAY(1000),
        ROUTE_MANEUVRE_CURRENT_OVERLAY(2000),
        /**
         * The three location marker layers sit above every route marker. The marker itself is on
         * top of its heading and accuracy layers.
         */
        LOCATION_MARKER_ACCURACY_OVERLAY(3000),
        LOCATION_MARKER_HEADING_OVERLAY(3001),
        LOCATION_MARKER_OVERLAY(3002);

        private final int value;

        ZOrder(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
