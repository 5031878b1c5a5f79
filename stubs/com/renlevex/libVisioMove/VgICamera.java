// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

/**
 * The camera: one viewpoint, a horizontal field of view and the size of the view it draws into.
 * The ground seen by the camera is the plane at altitude 0; screen positions are a linear map of
 * the ground around the point the camera looks at.
 */
public class VgICamera extends VgSpatial {
    private static final double MIN_DISTANCE = 10.0;
    private VgIViewPoint viewpoint = new VgIViewPoint();
    private double fovX = 45.0;
    int width = 1;
    int height = 1;

    VgICamera(VgIEngine engine) {
        super(engine);
        viewpoint.position.z = 1000.0;
        viewpoint.pitch = -90.0;
    }

    public VgIViewPoint getViewpoint() {
        return new VgIViewPoint(viewpoint);
    }

    public void setViewpoint(VgIViewPoint value) {
        viewpoint = new VgIViewPoint(value);
        engine.requestFrame();
    }

    public VgIViewPoint getViewpointFromPositions(VgPositionVector positions, long top, long bottom, long left,
                                                  long right, double pitch, double heading) {
        return getViewpointFromPositions(positions, top, bottom, left, right, pitch, heading, Double.NaN, Double.NaN);
    }

    /**
     * The viewpoint with the given pitch and heading that looks at the centre of the positions
     * from the distance at which they fill the view inside the paddings (pixels). The altitude is
     * kept between minAltitude and maxAltitude when these are numbers.
     */
    public VgIViewPoint getViewpointFromPositions(VgPositionVector positions, long top, long bottom, long left,
                                                  long right, double pitch, double heading,
                                                  double minAltitude, double maxAltitude) {
        if (positions.isEmpty()) {
            return getViewpoint();
        }
        VgPosition min = positions.min();
        VgPosition max = positions.max();
        VgPosition centre = new VgPosition((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2);
        double across = 0;
        double along = 0;
        double h = Math.toRadians(heading);
        for (VgPosition p : positions.items) {
            double east = VgPositionToolbox.east(centre, p);
            double north = VgPositionToolbox.north(centre, p);
            across = Math.max(across, Math.abs(east * Math.cos(h) - north * Math.sin(h)));
            along = Math.max(along, Math.abs(east * Math.sin(h) + north * Math.cos(h)));
        }
        double sinPitch = Math.abs(Math.sin(Math.toRadians(pitch)));
        double usedWidth = Math.max(0.1, (width - left - right) / (double) width);
        double usedHeight = Math.max(0.1, (height - top - bottom) / (double) height);
        double distance = Math.max(MIN_DISTANCE, Math.max(across / (tanHalfFovX() * usedWidth),
                along * sinPitch / (tanHalfFovY() * usedHeight)));
        double altitude = distance * sinPitch;
        if (altitude < minAltitude) {
            altitude = minAltitude;
        }
        if (altitude > maxAltitude) {
            altitude = maxAltitude;
        }
        if (sinPitch > 0) {
            distance = altitude / sinPitch;
        }
        VgIViewPoint result = new VgIViewPoint();
        result.position = engine.toolbox.offsetPosition(centre, heading, pitch, -distance);
        result.heading = heading;
        result.pitch = pitch;
        return result;
    }

    public double getPitch() {
        return viewpoint.pitch;
    }

    public double getHeading() {
        return viewpoint.heading;
    }

    public VgPosition getPosition() {
        return new VgPosition(viewpoint.position);
    }

    public void setFovX(double degrees) {
        fovX = degrees;
        engine.requestFrame();
    }

    /**
     * Screen coordinates of a position as fractions of the view, x to the right and y upwards
     * from the bottom left corner, and its distance from the camera in metres.
     */
    public void projectOnScreen(VgPosition position, double[] x, double[] y, double[] depth) {
        double sinPitch = Math.max(1e-3, Math.abs(Math.sin(Math.toRadians(viewpoint.pitch))));
        double radius = Math.max(MIN_DISTANCE, viewpoint.position.z / sinPitch);
        VgPosition target = engine.toolbox.offsetPosition(viewpoint.position, viewpoint.heading, viewpoint.pitch, radius);
        double east = VgPositionToolbox.east(target, position);
        double north = VgPositionToolbox.north(target, position);
        double h = Math.toRadians(viewpoint.heading);
        x[0] = 0.5 + (east * Math.cos(h) - north * Math.sin(h)) / (2 * radius * tanHalfFovX());
        y[0] = 0.5 + (east * Math.sin(h) + north * Math.cos(h)) * sinPitch / (2 * radius * tanHalfFovY());
        depth[0] = Math.max(1e-6, VgPositionToolbox.distance(viewpoint.position, position));
    }

    private double tanHalfFovX() {
        return Math.tan(Math.toRadians(fovX) / 2);
    }

    private double tanHalfFovY() {
        return tanHalfFovX() * height / width;
    }

    @Override
    void applyPosition(VgPosition value) {
        viewpoint.position = new VgPosition(value);
        engine.requestFrame();
    }

    @Override
    void applyOrientation(VgOrientation value) {
        viewpoint.heading = value.azimuth;
        viewpoint.pitch = value.pitch;
        engine.requestFrame();
    }
}
