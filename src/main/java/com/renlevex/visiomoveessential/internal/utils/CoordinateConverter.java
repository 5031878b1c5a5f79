package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgManipulator;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionToolbox;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.libVisioMove.VgSRSConstRefPtr;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMESceneContext;

/**
 * Converts between the public positions (latitude, longitude, altitude on a scene of the venue)
 * and the engine positions, and answers geometric questions about them (distances, headings,
 * containment, what the camera looks at).
 *
 * <p>Engine positions are compared in geographic coordinates: x is the longitude and y the
 * latitude in degrees, z the altitude in metres above the layer. Distances are in metres and
 * headings in degrees clockwise from north.
 */
public class CoordinateConverter {
    /**
     * Mean earth radius, in metres.
     */
    private static final double EARTH_RADIUS = 6371008.8;
    /**
     * Step, in degrees, used to measure how the camera maps the ground onto the screen.
     */
    private static final double SCREEN_PROBE_STEP = 1e-4;

    private VMECameraSurfaceView surfaceView;
    private Venue venue;

    public CoordinateConverter(VMECameraSurfaceView surfaceView, Venue venue) {
        this.surfaceView = surfaceView;
        this.venue = venue;
    }

    /**
     * @return a new position with these coordinates
     */
    public VgPosition createPosition(double x, double y, double z) {
        return new VgPosition(x, y, z);
    }

    /**
     * @return a copy of the position in geographic coordinates
     */
    public VgPosition convertPosition(VgPosition position) {
        // The copy is made first because geoConvert converts its argument in place, and the
        // caller's position must keep its own coordinates.
        VgPosition result = new VgPosition(position);
        getToolbox().geoConvert(result, VgSRSConstRefPtr.getNull());
        return result;
    }

    /**
     * Places a position of a layer in the frame the engine draws: the layer's current offset
     * (floor layers are moved up and down when floors change) is added to its altitude.
     *
     * @return a new geographic position; the altitude is unchanged when the layer is unknown
     */
    public VgPosition convertPosition(VgPosition position, String layerName) {
        VgPosition result = convertPosition(position);
        // An unknown name may give null or an invalid reference. Either way the altitude stays as
        // converted.
        VgLayerRefPtr layer = surfaceView.getApplication().editEngine().editLayerManager().editLayer(layerName);
        if (layer != null && layer.isValid()) {
            // For example, 3 m on a layer currently raised by 10 m gives 13 m.
            result.setMZOrAltitude(result.getMZOrAltitude() + layer.getPosition().getMZOrAltitude());
        }
        return result;
    }

    /**
     * @return the public position of an engine position on a layer, or null when the layer is no
     *         scene of the venue
     */
    public VMEPosition toVMEPosition(VgPosition position, String layerName) {
        // Checked here so that a null name never reaches the venue lookup.
        if (layerName == null) {
            return null;
        }
        VMESceneContext scene = venue.findSceneContext(layerName);
        // A layer that is no scene of the venue has no public position.
        if (scene == null) {
            return null;
        }
        VgPosition geoPosition = convertPosition(position);
        // VMEPosition takes the latitude first, while the engine keeps the longitude in x.
        // Swapping them misplaces every point.
        return new VMEPosition(geoPosition.getMYOrLatitude(), geoPosition.getMXOrLongitude(),
                geoPosition.getMZOrAltitude(), scene);
    }

    /**
     * @return the engine position of a public position, or null when it is not valid (see
     *         isValidPosition)
     */
    public VgPosition toVgPosition(VMEPosition position) {
        // Validity includes the scene being on a layer, so a position on an unknown scene gives
        // null.
        if (!isValidPosition(position)) {
            return null;
        }
        // Engine order is x = longitude and y = latitude, the reverse of the public order.
        return new VgPosition(position.getLongitude(), position.getLatitude(), position.getAltitude());
    }

    /**
     * Same as toVgPosition(VMEPosition), with the result in output[0].
     *
     * @return false when the position is not valid
     */
    public boolean toVgPosition(VMEPosition position, VgPosition[] output) {
        // output needs at least one element. It is overwritten with null when the position is
        // invalid.
        output[0] = toVgPosition(position);
        return output[0] != null;
    }

    /**
     * A position is valid when it has a latitude in [-90, 90], a longitude in [-180, 180] and a
     * scene that the venue shows on a layer.
     */
    public boolean isValidPosition(VMEPosition position) {
        // The null checks come first, so the later getters are never called on null.
        return position != null
                && position.getScene() != null
                && position.getLatitude() >= -90.0 && position.getLatitude() <= 90.0
                && position.getLongitude() >= -180.0 && position.getLongitude() <= 180.0
                && venue.getLayerForContext(position.getScene()) != null;
    }

    /**
     * Straight-line distance: the great-circle distance on the ground combined with the altitude
     * difference.
     *
     * @return the distance in metres
     */
    public double computeDistance(VgPosition first, VgPosition second) {
        // Both positions are made geographic first, so positions in different coordinate systems
        // still compare correctly.
        VgPosition a = convertPosition(first);
        VgPosition b = convertPosition(second);
        double lat1 = Math.toRadians(a.getMYOrLatitude());
        double lat2 = Math.toRadians(b.getMYOrLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getMXOrLongitude() - a.getMXOrLongitude());
        // This is the haversine term: h is the squared half-chord between the two points on a unit
        // sphere.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min stops rounding from pushing sqrt(h) above 1, where asin gives NaN
        // (near-antipodal points). One degree of latitude gives about 111195 m.
        double ground = 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
        double height = b.getMZOrAltitude() - a.getMZOrAltitude();
        // Ground and height are treated as the legs of a right triangle, so 30 m across and 40 m
        // up gives 50 m.
        return Math.sqrt(ground * ground + height * height);
    }

    /**
     * @return the heading from one position to another, in degrees clockwise from north, in
     *         [0, 360)
     */
    public double computeHeading(VgPosition from, VgPosition to) {
        VgPosition a = convertPosition(from);
        VgPosition b = convertPosition(to);
        // This is a flat approximation: a degree of longitude shrinks by cos(latitude), taken at
        // the mean latitude, so it is exact only as the distance shrinks.
        double meanLatitude = Math.toRadians((a.getMYOrLatitude() + b.getMYOrLatitude()) / 2);
        double north = b.getMYOrLatitude() - a.getMYOrLatitude();
        double east = (b.getMXOrLongitude() - a.getMXOrLongitude()) * Math.cos(meanLatitude);
        // The arguments are atan2(east, north), not (north, east), so the angle is measured
        // clockwise from north: due east gives 90. Two equal points give 0.
        double heading = Math.toDegrees(Math.atan2(east, north));
        // atan2 returns values in (-180, 180], so due west comes back as -90 and is shifted to
        // 270.
        return heading < 0 ? heading + 360.0 : heading;
    }

    /**
     * Tests, on the ground, whether the position lies inside the polygon that the boundary points
     * outline, in order (a ray crossing test).
     */
    public boolean isInsideBoundary(VgPosition position, VgPositionVector boundary) {
        VgPosition point = convertPosition(position);
        double x = point.getMXOrLongitude();
        double y = point.getMYOrLatitude();
        int count = (int) boundary.size();
        boolean inside = false;
        // j trails i, so the first edge joins the last point to the first. This closes the polygon
        // without repeating a point. Fewer than three points always gives false.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            VgPosition pi = convertPosition(boundary.get(i));
            VgPosition pj = convertPosition(boundary.get(j));
            double xi = pi.getMXOrLongitude();
            double yi = pi.getMYOrLatitude();
            double xj = pj.getMXOrLongitude();
            double yj = pj.getMYOrLatitude();
            // The first test keeps only edges that straddle the point's latitude, so yj - yi is
            // never zero in the division. The second test counts an edge only when its crossing
            // lies at a greater longitude. Each crossing flips the result, so an odd count means
            // inside. Points exactly on an edge may go either way.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Tests, on the ground, whether the position lies within the area the camera may move over
     * (the boundaries of the "2D" manipulator). Without boundaries every position is inside.
     */
    public boolean isInside(VgPosition position) {
        // Only the manipulator named "2D" is consulted.
        VgManipulator manipulator = surfaceView.getApplication().editManipulatorManager().editManipulatorObject("2D");
        VgPosition min = new VgPosition();
        VgPosition max = new VgPosition();
        // No manipulator, or getBoundaries returning false, means no limits, so every position
        // counts as inside.
        if (manipulator == null || !manipulator.getBoundaries(min, max)) {
            return true;
        }
        VgPosition point = convertPosition(position);
        // The bounds are converted like the point, so all three compare in geographic degrees.
        // Positions on the edges count as inside.
        VgPosition low = convertPosition(min);
        VgPosition high = convertPosition(max);
        return point.getMXOrLongitude() >= low.getMXOrLongitude()
                && point.getMXOrLongitude() <= high.getMXOrLongitude()
                && point.getMYOrLatitude() >= low.getMYOrLatitude()
                && point.getMYOrLatitude() <= high.getMYOrLatitude();
    }

    /**
     * Distance from the camera to the ground point it looks at: altitude divided by |sin(pitch)|,
     * e.g. 100 m at a pitch of -30 degrees gives 200. A pitch of 0 gives infinity.
     */
    public double getRadius(VgIViewPoint viewPoint) {
        // At a pitch of 0 this divides by zero, giving infinity, or NaN at altitude 0.
        // getFocalPosition rejects both.
        return viewPoint.getMPosition().getMZOrAltitude()
                / Math.abs(Math.sin(Math.toRadians(viewPoint.getMPitch())));
    }

    /**
     * @return the ground point the viewpoint looks at, or null when the camera looks at the
     *         horizon (no such point)
     */
    public VgPosition getFocalPosition(VgIViewPoint viewPoint) {
        double radius = getRadius(viewPoint);
        // Infinity and NaN both mean the camera's line of sight never meets the ground.
        if (Double.isNaN(radius) || Double.isInfinite(radius)) {
            return null;
        }
        return getToolbox().offsetPosition(viewPoint.getMPosition(), viewPoint.getMHeading(),
                viewPoint.getMPitch(), radius);
    }

    /**
     * Finds the ground position shown at a point of the view, given as fractions of its width and
     * height from the top left corner: (0.5, 0.5) is the centre. The camera maps the ground onto
     * the screen linearly around the point it looks at, so that map is measured there and
     * inverted.
     *
     * @param output receives the geographic position, at the altitude of the focal point
     * @return false when the camera shows no ground (it looks at the horizon)
     */
    public boolean convertNormalized(double x, double y, VgPosition output) {
        VgICamera camera = surfaceView.getApplication().editEngine().editCamera();
        VgPosition focal = getFocalPosition(camera.getViewpoint());
        if (focal == null) {
            return false;
        }
        // Converted so that the probes below step in degrees of longitude and latitude.
        focal = convertPosition(focal);
        // Probing one step east and one step north gives the screen vectors of the two ground
        // axes. Together they form a 2x2 linear map around the focal point.
        double[] center = project(camera, focal);
        double[] east = project(camera, new VgPosition(focal.getMXOrLongitude() + SCREEN_PROBE_STEP,
                focal.getMYOrLatitude(), focal.getMZOrAltitude()));
        double[] north = project(camera, new VgPosition(focal.getMXOrLongitude(),
                focal.getMYOrLatitude() + SCREEN_PROBE_STEP, focal.getMZOrAltitude()));
        double ax = east[0] - center[0];
        double ay = east[1] - center[1];
        double bx = north[0] - center[0];
        double by = north[1] - center[1];
        // A near-zero determinant means both probes land on one screen line, so the map cannot be
        // inverted.
        double determinant = ax * by - ay * bx;
        if (Math.abs(determinant) < 1e-15) {
            return false;
        }
        // The screen y of the projection grows upward, the given y downward.
        double dx = x - center[0];
        double dy = (1.0 - y) - center[1];
        // Cramer's rule solves dx = u*ax + v*bx and dy = u*ay + v*by, with u and v counted in
        // probe steps. For example, with ax = by = 0.01 and bx = ay = 0, a point 0.02 right of the
        // centre gives u = 2, that is, 2e-4 degrees east.
        double u = (dx * by - dy * bx) / determinant;
        double v = (ax * dy - ay * dx) / determinant;
        // The map is linear only near the focal point, so points far from it, above all towards
        // the horizon, come out less exact.
        double longitude = focal.getMXOrLongitude() + u * SCREEN_PROBE_STEP;
        double latitude = focal.getMYOrLatitude() + v * SCREEN_PROBE_STEP;
        // A NaN projection can still get through to here. The output is left untouched when it
        // does.
        if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
            return false;
        }
        output.setMXOrLongitude(longitude);
        output.setMYOrLatitude(latitude);
        // The ground is taken as flat at the focal point's altitude.
        output.setMZOrAltitude(focal.getMZOrAltitude());
        return true;
    }

    private double[] project(VgICamera camera, VgPosition position) {
        double[] x = new double[1];
        double[] y = new double[1];
        double[] depth = new double[1];
        // The screen coordinates come back through one-element arrays.
        camera.projectOnScreen(position, x, y, depth);
        return new double[] { x[0], y[0] };
    }

    private VgPositionToolbox getToolbox() {
        return surfaceView.getApplication().editEngine().getPositionToolbox();
    }
}
