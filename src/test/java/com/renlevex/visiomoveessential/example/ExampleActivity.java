package com.renlevex.visiomoveessential.example;

import android.app.Activity;
import android.os.Bundle;

import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback;
import com.renlevex.visiomoveessential.listeners.VMELifeCycleListener;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMERouteResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An app's screen showing a map: it lays out a map view on the map bundle named by its intent,
 * loads it, and prints what the map did: loaded, its places, and a route between two places.
 */
public class ExampleActivity extends Activity {
    /** Intent extra: the map bundle's folder, as a file URI ending with a separator. */
    public static final String EXTRA_MAP_PATH = "mapPath";
    /** Intent extra: the map bundle's secret code. */
    public static final String EXTRA_MAP_SECRET_CODE = "mapSecretCode";
    /** Intent extra: the map server, for the map's updates and custom data. */
    public static final String EXTRA_MAP_SERVER_URL = "mapServerUrl";

    /** The lines printed so far. */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private VMEMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no XML attributes.
        mapView = new VMEMapView(this, null);
        setContentView(mapView);
        // Every setting is given before loadMap. A missing extra gives a null string, or a secret
        // code of 0.
        mapView.setMapPath(getIntent().getStringExtra(EXTRA_MAP_PATH));
        mapView.setMapSecretCode(getIntent().getIntExtra(EXTRA_MAP_SECRET_CODE, 0));
        mapView.setMapServerUrl(getIntent().getStringExtra(EXTRA_MAP_SERVER_URL));
        mapView.setLifeCycleListener(new VMELifeCycleListener() {
            @Override
            public void mapDidLoad(VMEMapView mapView) {
                print("Map loaded: " + mapView.getMapPath());
            }

            @Override
            public void mapDidGainFocus(VMEMapView mapView) {
                print("Map shown");
                // A sorted copy keeps the printed order and the route's ends the same on every
                // run.
                List<String> placeIDs = new ArrayList<>(mapView.queryAllPlaceIDs());
                Collections.sort(placeIDs);
                for (String placeID : placeIDs) {
                    print("Place " + placeID + ": " + mapView.getPlace(placeID).getName());
                }
                // Routes from the first ID to the last in sorted order; a map with no places
                // throws IndexOutOfBoundsException here.
                computeRoute(placeIDs.get(0), placeIDs.get(placeIDs.size() - 1));
            }
        });
        mapView.loadMap();
    }

    private void computeRoute(final String from, final String to) {
        VMERouteRequest request = new VMERouteRequest();
        request.setOrigin(from);
        request.addDestination(to);
        mapView.computeRoute(request, new VMEComputeRouteCallback() {
            @Override
            public boolean computeRouteDidFinish(VMEMapView mapView, VMERouteRequest request, VMERouteResult result) {
                // Locale.ROOT keeps the decimal point a dot on any device locale, for example
                // 12.345 prints as "12.3 m".
                print(String.format(Locale.ROOT, "Route %s -> %s: %.1f m", from, to, result.getLength()));
                // Printing is enough: the map is not asked to show the route.
                return false;
            }

            @Override
            public void computeRouteDidFail(VMEMapView mapView, VMERouteRequest request, String error) {
                print("Route " + from + " -> " + to + " failed: " + error);
            }
        });
    }

    /**
     * Each line goes both to stdout and to printed, which ExampleRun reads from its own thread.
     */
    private void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map resumes after the activity and pauses before it, so it never runs while the
        // activity is paused.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is disposed before the activity ends and must not be used afterwards.
        mapView.dispose();
        super.onDestroy();
    }
}
