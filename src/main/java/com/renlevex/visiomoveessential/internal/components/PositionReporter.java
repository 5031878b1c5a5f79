/*
 * Turns map-engine signals into JSON tracking messages and hands them to a MessageSender on the
 * main thread. The inner signal-handler classes either store engine objects in fields (converter,
 * venue, place index, scene, location, map name, settings) or trigger a report. Place selections
 * and routes are sent at once. Camera, device location and tracked-place positions are limited to
 * one message per source every 30 seconds, using delayed runnables on handler. Each report checks
 * the current Settings first, and a change to its enabled flag sends session info. dispose()
 * cancels queued work and drops the sender.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.bundle.MessageSender;
import com.renlevex.visiomoveessential.internal.bundle.Settings;
import com.renlevex.visiomoveessential.internal.bundle.Venue;
import com.renlevex.visiomoveessential.internal.signal.ActivityStateEvent;
import com.renlevex.visiomoveessential.internal.signal.CameraMoveEvent;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.signal.LocationDataSignal;
import com.renlevex.visiomoveessential.internal.signal.BundleReadySignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataPositionSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceInfoSignal;
import com.renlevex.visiomoveessential.internal.signal.RouteFoundSignal;
import com.renlevex.visiomoveessential.internal.signal.SettingsSignal;
import com.renlevex.visiomoveessential.internal.signal.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.LanguageProvider;
import com.renlevex.visiomoveessential.internal.utils.MapInfo;
import com.renlevex.visiomoveessential.models.VMELocation;
import com.renlevex.visiomoveessential.models.VMEPlace;
import com.renlevex.visiomoveessential.models.VMEPosition;
import com.renlevex.visiomoveessential.models.VMERouteRequest;
import com.renlevex.visiomoveessential.models.VMESceneContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Component
public class PositionReporter extends VgAfComponent {
    private static final String APP_NAME = "VisioMoveEssential";
    /**
     * Set by PlaceDataLoadedSignal; handlePlaceSelected looks selected place IDs up here.
     */
    public MapInfo placeFinder;
    public String mapName = "";
    /**
     * Epoch seconds of the newest accepted location, copied into location messages as their
     * timestamp; null until the first non-null LocationDataSignal.
     */
    public Long lastLocationSeconds;
    private VMELocation location;
    private VMESceneContext sceneContext = null;
    /**
     * Built in the constructor with the no-argument Handler constructor, so throttled tasks run on
     * the looper of the thread that created the component; sendMessage uses mainHandler instead.
     */
    private Handler handler = null;
    /**
     * Holds at most one pending delayed camera report: reportCamera schedules only while this is
     * null and clears it when it sends.
     */
    private Runnable cameraTask = null;
    private Runnable locationTask = null;
    /**
     * Milliseconds of the last sent report per tracked place ID. A first sighting stores the
     * sighting time, so a place's first report waits the full 30 seconds.
     */
    public HashMap<String, Long> lastSentTimes = new HashMap<>();
    /**
     * Pending delayed runnable per place ID, so each place has at most one scheduled retry.
     */
    private HashMap<String, Runnable> placeTasks = new HashMap<>();
    /**
     * Latest signal per tracked place ID. Entries are never removed here, so a later reportPlaces
     * call can resend a place's last known position.
     */
    private HashMap<String, PlaceDataPositionSignal> pendingPlaces = new HashMap<>();
    /**
     * Epoch seconds of each place's latest sighting, used as that place's message timestamp
     * instead of the send time.
     */
    private HashMap<String, Long> placeSeconds = new HashMap<>();
    private CoordinateConverter converter;
    private Venue layerResolver;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MessageSender messageSender = MessageSender.getInstance(mStateMachine.getContext());
    /**
     * Both clocks start at construction, so the first location or camera report comes no earlier
     * than 30 seconds after the component is built.
     */
    public Long lastLocationTime = System.currentTimeMillis();
    public Long lastCameraTime = System.currentTimeMillis();
    private Settings settings = new Settings();

    public PositionReporter(VgAfStateMachine stateMachine, JSONObject context) throws JSONException {
        super(stateMachine, context);
        this.handler = new Handler();
    }

    /**
     * Common header for every message: timestamp in epoch seconds, mapName ("" when null) and
     * version "1". Place and location reports overwrite the timestamp afterwards.
     */
    private JSONObject createBaseObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            jsonObject.put("mapName", mapName == null ? "" : mapName);
            jsonObject.put("version", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Scenes outside any building get "" for building and floor. These are put before layerName,
     * so a failed layer lookup still leaves them in the result.
     */
    private JSONObject positionToJson(VMEPosition position) {
        JSONObject location = new JSONObject();

        try {
            location.put("lat", position.getLatitude());
            location.put("lon", position.getLongitude());

            String building = "";
            String floor = "";

            if (!position.getScene().isOutside()) {
                building = position.getScene().getBuildingID();
                floor = position.getScene().getFloorID();
            }

            location.put("floor", floor);
            location.put("building", building);
            // Throws NullPointerException until a ParametersLoadedSignal has set layerResolver. The catch
            // below swallows it and returns the JSON without a layer.
            location.put("layerName", layerResolver.getLayerForContext(position.getScene()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Records a sighting of a tracked place and runs the throttled report pass. Places whose ID is
     * not in trackedPlaceIds are ignored.
     */
    private void handlePlaceFound(PlaceDataPositionSignal signal) {
        if (!this.settings.enabled || this.settings.trackedPlaceIds == null) {
            return;
        }

        VMEPlace place = signal.place;

        if (place == null) {
            return;
        }

        // The list is a view over the settings array; contains compares IDs with equals.
        List<String> list = Arrays.asList(this.settings.trackedPlaceIds);

        if (list.contains(place.getID())) {
            this.placeSeconds.put(place.getID(), System.currentTimeMillis() / 1000);
            this.pendingPlaces.put(place.getID(), signal);

            Long before = this.lastSentTimes.get(place.getID());

            // Only a first sighting sets the send clock; later sightings keep the last send time
            // so the 30-second spacing holds.
            if (before == null) {
                this.lastSentTimes.put(place.getID(), System.currentTimeMillis());
            }

            // Re-evaluates every pending place, not just this one.
            this.reportPlaces();
        }
    }

    /**
     * Sends a selectPlace message only when events are tracked and the ID resolves to a known
     * place.
     */
    private void handlePlaceSelected(PlaceInfoSignal signal) {
        if (!this.settings.enabled || !this.settings.trackEvents) {
            return;
        }

        // Depends on a PlaceDataLoadedSignal having arrived. If placeFinder is null this throws, and an
        // unknown ID produces no message.
        VMEPlace place = this.placeFinder.getPlace(signal.placeId);

        if (place != null) {
            JSONObject jsonObject = createBaseObject();
            String placeId = signal.placeId;

            try {
                jsonObject.put("type", "selectPlace");
                jsonObject.put("id", placeId);
                jsonObject.put("name", place.getName());
                jsonObject.put("position", positionToJson(signal.position));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendMessage(jsonObject);
        }
    }

    /**
     * Builds a routing message whose src and dst entries carry either a place ID or a converted
     * position.
     */
    private void handleRouteRequest(VMERouteRequest request) {
        if (!this.settings.enabled || !this.settings.trackEvents) {
            return;
        }

        JSONObject jsonObject = createBaseObject();

        try {
            jsonObject.put("type", "routing");

            JSONObject origin = new JSONObject();

            // An origin of any other type leaves src as an empty object; destinations below follow
            // the same rule.
            if (request.getOrigin() instanceof String) {
                origin.put("id", request.getOrigin());
            } else if (request.getOrigin() instanceof VMEPosition) {
                origin.put("position", positionToJson((VMEPosition) request.getOrigin()));
            }

            jsonObject.put("src", origin);

            JSONArray jsonArray = new JSONArray();
            JSONObject destination;

            for (Object dest : request.getDestinations()) {
                destination = new JSONObject();

                if (dest instanceof String) {
                    destination.put("id", dest);
                } else if (dest instanceof VMEPosition) {
                    destination.put("position", positionToJson((VMEPosition) dest));
                }

                jsonArray.put(destination);
            }

            jsonObject.put("dst", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(jsonObject);
    }

    /**
     * The send runs on the main looper. The sender field is read when the runnable runs, so a
     * message posted after dispose() has cleared it is dropped.
     */
    private void sendMessage(JSONObject message) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageSender != null) {
                    messageSender.send(message);
                }
            }
        });
    }

    /**
     * Example: 12,000 ms after the last send, nothing is sent and a retry is posted for 30000 −
     * 12000 = 18,000 ms. Calls inside that window find cameraTask set and do nothing.
     */
    private void reportCamera() {
        if (!this.settings.enabled || !this.settings.trackCamera) {
            return;
        }

        Long timeDiff = System.currentTimeMillis() - this.lastCameraTime;

        // The pending retry is cancelled because this call is sending now.
        if (timeDiff >= 30000L) {
            if (this.cameraTask != null) {
                this.handler.removeCallbacks(this.cameraTask);
                this.cameraTask = null;
            }

            // The clock advances only on success, so a failed conversion lets the next call try
            // again at once.
            if (this.reportCameraPosition()) {
                this.lastCameraTime = System.currentTimeMillis();
            }
        } else if (cameraTask == null) {
            this.cameraTask = new Runnable() {
                @Override
                public void run() {
                    reportCamera();
                }
            };

            this.handler.postDelayed(cameraTask, 30000L - timeDiff);
        }
    }

    /**
     * Called from reportPlaces, possibly from a delayed task, so settings and the tracked list are
     * checked again. A false result leaves lastSentTimes unchanged.
     */
    private boolean reportPlace(PlaceDataPositionSignal signal) {
        if (!this.settings.enabled || this.settings.trackedPlaceIds == null) {
            return false;
        }

        VMEPlace place = signal.place;

        if (place == null) {
            return false;
        }

        List<String> list = Arrays.asList(this.settings.trackedPlaceIds);

        if (!list.contains(place.getID())) {
            return false;
        }

        JSONObject jsonObject = createBaseObject();

        try {
            jsonObject.put("type", "position");
            jsonObject.put("id", place.getID());
            jsonObject.put("name", place.getName());
            jsonObject.put("position", positionToJson(signal.position));

            // Uses the sighting time rather than the send time, which can be up to 30 seconds
            // later.
            if (this.placeSeconds.get(place.getID()) != null) {
                jsonObject.put("timestamp", this.placeSeconds.get(place.getID()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(jsonObject);

        return true;
    }

    /**
     * Same 30-second throttle as reportCamera, driven by lastLocationTime and locationTask.
     */
    private void reportLocation() {
        if (!this.settings.enabled || !this.settings.trackLocation) {
            return;
        }

        Long timeDiff = System.currentTimeMillis() - this.lastLocationTime;

        if (timeDiff >= 30000L) {
            if (this.locationTask != null) {
                this.handler.removeCallbacks(this.locationTask);
                this.locationTask = null;
            }

            if (this.reportLocationPosition()) {
                this.lastLocationTime = System.currentTimeMillis();
            }
        } else if (locationTask == null) {
            this.locationTask = new Runnable() {
                @Override
                public void run() {
                    reportLocation();
                }
            };

            this.handler.postDelayed(locationTask, 30000L - timeDiff);
        }
    }

    /**
     * Per place: at 30 seconds or more since the last send, the place is sent and its retry
     * removed. Otherwise one retry is posted for the remaining time. Example: a first sighting
     * stores now, so timeDiff ≈ 0 and the retry fires after about 30,000 ms.
     */
    private void reportPlaces() {
        for (Map.Entry<String, PlaceDataPositionSignal> pair : this.pendingPlaces.entrySet()) {
            PlaceDataPositionSignal signal = pair.getValue();
            String placeID = pair.getKey();

            if (signal != null) {
                Runnable task = this.placeTasks.get(placeID);
                // An entry always exists here, because handlePlaceFound fills lastSentTimes before
                // the same ID can reach pendingPlaces.
                Long timeDiff = System.currentTimeMillis() - this.lastSentTimes.get(placeID);

                if (timeDiff >= 30000L) {
                    if (task != null) {
                        this.handler.removeCallbacks(task);
                        this.placeTasks.remove(placeID);
                    }

                    if (this.reportPlace(signal)) {
                        this.lastSentTimes.put(placeID, System.currentTimeMillis());
                    }
                } else if (task == null) {
                    this.placeTasks.put(placeID, new Runnable() {
                        @Override
                        public void run() {
                            reportPlaces();
                        }
                    });

                    this.handler.postDelayed(this.placeTasks.get(placeID), 30000L - timeDiff);
                }
            }
        }
    }

    /**
     * Sent only while tracking is enabled. Device fields come from android.os.Build, and the app
     * ID joins the package name and its versionName.
     */
    private void reportSessionInfo() {
        if (!this.settings.enabled) {
            return;
        }

        JSONObject jsonObject = createBaseObject();

        try {
            jsonObject.put("type", "sessionInfo");
            jsonObject.put("appCodeName", "Android app");
            jsonObject.put("userAgent", Build.MODEL);
            jsonObject.put("appName", "");
            jsonObject.put("appVersion", "");
            jsonObject.put("language", LanguageProvider.getLanguage());
            jsonObject.put("deviceName", Build.DEVICE);
            jsonObject.put("platform", "Android");
            jsonObject.put("platformVersion", Build.VERSION.RELEASE);
            jsonObject.put("vendor", Build.BRAND);
            jsonObject.put("vendorSub", Build.MANUFACTURER);
            jsonObject.put("sdkVersion", VMEMapView.getVersion());
            jsonObject.put("sdkName", "VisioMoveEssential Android");
            Context context = this.mStateMachine.getContext();
            // getPackageInfo can throw NameNotFoundException. The catch keeps every field put so
            // far, and only appID is missing.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            jsonObject.put("appID", context.getPackageName() + " v" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendMessage(jsonObject);
    }

    private boolean reportLocationPosition() {
        // The location check keeps a report from running before any LocationDataSignal has been
        // received.
        if (!this.settings.enabled || !this.settings.trackLocation || location == null) {
            // Returning false keeps lastLocationTime unchanged, so the next location signal tries
            // again without waiting.
            return false;
        }

        JSONObject jsonObject = createBaseObject();

        try {
            jsonObject.put("type", "position");
            jsonObject.put("id", "location");
            jsonObject.put("position", positionToJson(this.location.getPosition()));

            if (this.lastLocationSeconds != null) {
                jsonObject.put("timestamp", this.lastLocationSeconds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage(jsonObject);

        return true;
    }

    /**
     * Converts the view's center into a map position and sends it as the "camera" report. Returns
     * false, and sends nothing, when the conversion fails.
     */
    private boolean reportCameraPosition() {
        if (!this.settings.enabled || !this.settings.trackCamera) {
            return false;
        }

        VgPosition position = new VgPosition();
        boolean sent = false;

        // Position at the center of the view
        if (converter.convertNormalized(0.5, 0.5, position)) {
            JSONObject jsonObject = createBaseObject();

            try {
                jsonObject.put("type", "position");
                jsonObject.put("id", "camera");

                // The layer comes from the scene context of the latest CameraMoveEvent.
                String layerName = layerResolver.getLayerForContext(sceneContext);
                VMEPosition cameraPosition = converter.toVMEPosition(position, layerName);

                jsonObject.put("position", positionToJson(cameraPosition));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendMessage(jsonObject);

            sent = true;
        }

        // Runs whether or not the conversion filled position.
        position.getMSRS().set(null);

        return sent;
    }

    /**
     * Activation starts a throttled camera report. Deactivation cancels only a pending camera
     * retry; location and place retries stay scheduled.
     */
    @SignalHandler(signal = ActivityStateEvent.class)
    public class TrackingHandler extends VgAfSignalHandler {
        public void onTrackingChanged(ActivityStateEvent event) {
            if (event.active) {
                reportCamera();
            } else if (cameraTask != null) {
                handler.removeCallbacks(cameraTask);
                cameraTask = null;
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onTrackingChanged((ActivityStateEvent) signal);
        }
    }

    /**
     * The converter must arrive before a camera report can be sent, since reportCameraPosition
     * uses it without a check.
     */
    @SignalHandler(signal = PositionConverterSignal.class)
    public class ConverterHandler extends VgAfSignalHandler {
        public void onConverterChanged(PositionConverterSignal signal) {
            converter = signal.converter;
        }

        @Override
        public void handleSignal(Object signal) {
            onConverterChanged((PositionConverterSignal) signal);
        }
    }

    /**
     * Supplies the Venue used to resolve layer names for every position in a message.
     */
    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class LayerResolverHandler extends VgAfSignalHandler {
        public void onLayerResolverChanged(ParametersLoadedSignal signal) {
            layerResolver = signal.venue;
        }

        @Override
        public void handleSignal(Object signal) {
            onLayerResolverChanged((ParametersLoadedSignal) signal);
        }
    }

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PlaceFinderHandler extends VgAfSignalHandler {
        public void onPlaceFinderChanged(PlaceDataLoadedSignal signal) {
            placeFinder = signal.places;
        }

        @Override
        public void handleSignal(Object signal) {
            onPlaceFinderChanged((PlaceDataLoadedSignal) signal);
        }
    }

    /**
     * Each found route produces one routing message, gated by trackEvents.
     */
    @SignalHandler(signal = RouteFoundSignal.class)
    public class RouteHandler extends VgAfSignalHandler {
        public void onRouteSignal(RouteFoundSignal signal) {
            handleRouteRequest(signal.routeRequest);
        }

        @Override
        public void handleSignal(Object signal) {
            onRouteSignal((RouteFoundSignal) signal);
        }
    }

    @SignalHandler(signal = PlaceDataPositionSignal.class)
    public class PlaceFoundHandler extends VgAfSignalHandler {
        public void onPlaceFound(PlaceDataPositionSignal signal) {
            handlePlaceFound(signal);
        }

        @Override
        public void handleSignal(Object signal) {
            onPlaceFound((PlaceDataPositionSignal) signal);
        }
    }

    @SignalHandler(signal = PlaceInfoSignal.class)
    public class PlaceSelectedHandler extends VgAfSignalHandler {
        public void onPlaceSelected(PlaceInfoSignal signal) {
            handlePlaceSelected(signal);
        }

        @Override
        public void handleSignal(Object signal) {
            onPlaceSelected((PlaceInfoSignal) signal);
        }
    }

    /**
     * Stores the scene context before reporting, so the camera message resolves its layer from the
     * scene that was just reached.
     */
    @SignalHandler(signal = CameraMoveEvent.class)
    public class SceneHandler extends VgAfSignalHandler {
        public void onSceneChanged(CameraMoveEvent event) {
            sceneContext = event.sceneContext;

            reportCamera();
        }

        @Override
        public void handleSignal(Object signal) {
            onSceneChanged((CameraMoveEvent) signal);
        }
    }

    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationHandler extends VgAfSignalHandler {
        public void onLocationChanged(LocationDataSignal event) {
            // Null locations are ignored, so the last good location is the one later reports send.
            if (event.location == null) {
                return;
            }

            location = event.location;
            // The event time is recorded here, not when the delayed task sends, so the delayed
            // message carries the time of the newest location.
            lastLocationSeconds = System.currentTimeMillis() / 1000;
            reportLocation();
            // The camera position goes through the same 30-second throttle as camera moves.
            reportCamera();
        }

        @Override
        public void handleSignal(Object signal) {
            onLocationChanged((LocationDataSignal) signal);
        }
    }

    @SignalHandler(signal = BundleReadySignal.class)
    public class MapNameHandler extends VgAfSignalHandler {
        /**
         * A bundle with no map leaves the previous mapName in place.
         */
        public void onMapChanged(BundleReadySignal event) {
            if (event.getMap() != null) {
                mapName = event.getMap().getName();
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onMapChanged((BundleReadySignal) signal);
        }
    }

    @SignalHandler(signal = SettingsSignal.class)
    public class SettingsHandler extends VgAfSignalHandler {
        /**
         * Session info goes out only when the enabled flag changes. Turning tracking off calls
         * reportSessionInfo, which then reads the new disabled settings and sends nothing, so only
         * turning it on produces a message.
         */
        public void onSettingsChanged(SettingsSignal event) {
            Settings oldSettings = settings;
            settings = event.settings;

            if (oldSettings.enabled != settings.enabled) {
                reportSessionInfo();
            }
        }

        @Override
        public void handleSignal(Object signal) {
            onSettingsChanged((SettingsSignal) signal);
        }
    }

    /**
     * Removes every pending callback from both handlers, then clears the task references and the
     * sender, so no further messages are delivered.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        // Every runnable stored in placeTasks is non-null, so this loop leaves the map empty.
        Iterator<Map.Entry<String, Runnable>> iterator = this.placeTasks.entrySet().iterator();

        while (iterator.hasNext()) {
            if (iterator.next().getValue() != null) {
                iterator.remove();
            }
        }

        this.cameraTask = null;
        this.locationTask = null;
        this.messageSender = null;
    }
}
