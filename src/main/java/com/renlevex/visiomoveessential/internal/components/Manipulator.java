/*
 * Holds the map's "2D" manipulator, fits its boundaries to a place named "limits", and tells the
 * state machine when it can answer bounds queries. Three signals, arriving in any order, supply
 * the place data, the manipulator and the coordinate converter. Each handler stores its value and
 * then checks whether all three are present; if they are, it broadcasts a ManipulatorReadySignal
 * carrying this component. The check runs on every such signal, so a repeated signal after
 * readiness broadcasts again. A camera-ready signal triggers the boundary update, which also
 * refreshes the public altitude range.
 */
package com.renlevex.visiomoveessential.internal.components;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgIViewPoint;
import com.renlevex.libVisioMove.VgManipulator;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgPositionVector;
import com.renlevex.visiomoveessential.internal.bundle.ViewPointSource;
import com.renlevex.visiomoveessential.internal.signal.CameraReadySignal;
import com.renlevex.visiomoveessential.internal.signal.ManipulatorReadySignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PlaceDataLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.PositionConverterSignal;
import com.renlevex.visiomoveessential.internal.utils.CoordinateConverter;
import com.renlevex.visiomoveessential.internal.utils.PlaceSummaryList;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class Manipulator extends VgAfComponent {
    private static final String tag = "VisioMoveEssential";
    private VgManipulator manipulator;
    private PlaceSummaryList poiProvider;
    private CoordinateConverter converter;

    /**
     * Altitude bounds read from the manipulator's boundaries. Until a read succeeds they stay at 0
     * and positive infinity, so there is no upper limit.
     */
    public double minAltitude = 0;
    public double maxAltitude = Double.POSITIVE_INFINITY;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public Manipulator(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    @SignalHandler(signal = PlaceDataLoadedSignal.class)
    public class PoiSourceHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onPoiSourceChanged((PlaceDataLoadedSignal) signal);
        }

        public void onPoiSourceChanged(PlaceDataLoadedSignal signal) {
            poiProvider = signal.placeSummaries;
            notifyIfReady();
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class ManipulatorHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onViewReady((MapLoadedSignal) signal);
        }

        public void onViewReady(MapLoadedSignal signal) {
            // Each map load replaces the stored manipulator with the one from the new application
            // and may then announce readiness.
            manipulator = signal.application.editManipulatorManager().editManipulatorObject("2D");
            notifyIfReady();
        }
    }

    /**
     * Replaces the manipulator's boundaries with the bounding positions of the "limits" place,
     * each copied into a new VgPosition. When the manipulator already reports boundaries, every
     * copy takes the current minimum altitude, so the new limits share one height: four corners
     * with a reported minimum of 12.5 all end at 12.5. Without a "limits" place the boundaries are
     * left as they are, but the altitude range is still refreshed.
     */
    private void applyLimits() {
        if (manipulator != null) {
            VgPOIDescriptor poiDescriptor = poiProvider.getPoiDescriptor("limits");
            if (poiDescriptor != null) {
                VgPositionVector poiBoundaries = new VgPositionVector();
                for (int i = 0; i < poiDescriptor.getMBoundingPositions().size(); ++i)
                    poiBoundaries.add(new VgPosition(poiDescriptor.getMBoundingPositions().get(i)));

                VgPosition minPos = new VgPosition();
                VgPosition maxPos = new VgPosition();
                if (manipulator.getBoundaries(minPos, maxPos)) {
                    for (int i = 0; i < poiBoundaries.size(); ++i)
                        poiBoundaries.get(i).setMZOrAltitude(minPos.getMZOrAltitude());
                }

                manipulator.setBoundaries(poiBoundaries, true);
            }
        }

        updateAltitudeRange();
    }

    /**
     * Reads the minimum and maximum through out-parameters. If there is no manipulator, or the
     * read fails, the previous altitude values are kept.
     */
    private void updateAltitudeRange() {
        VgPosition minPos = new VgPosition();
        VgPosition maxPos = new VgPosition();
        if (manipulator != null && manipulator.getBoundaries(minPos, maxPos)) {
            minAltitude = minPos.getMZOrAltitude();
            maxAltitude = maxPos.getMZOrAltitude();
        }
    }

    @SignalHandler(signal = CameraReadySignal.class)
    public class LimitsHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object signal) {
            onLimitsUpdated((CameraReadySignal) signal);
        }

        public void onLimitsUpdated(CameraReadySignal signal) {
            applyLimits();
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
            notifyIfReady();
        }
    }

    /**
     * Each handler that fills one of the three fields calls this, so a single gate decides when
     * readiness is announced.
     */
    private void notifyIfReady() {
        if (isReady()) {
            broadcastReady();
        }
    }

    private Boolean isReady() {
        return (poiProvider != null) && (manipulator != null) && (converter != null);
    }

    private void broadcastReady() {
        ManipulatorReadySignal signal = new ManipulatorReadySignal(this);
        mStateMachine.sendBroadcast(signal);
    }

    /**
     * Maps the view point to its focal position and asks the converter whether that position lies
     * inside. It needs the converter to be set, which is always the case once the ready signal has
     * gone out.
     */
    public Boolean isViewPointInBounds(ViewPointSource viewPointSource) {
        VgIViewPoint viewPoint = viewPointSource.getViewPoint();
        VgPosition pos = converter.getFocalPosition(viewPoint);
        return (converter.isInside(pos));
    }

    /**
     * After disposal, applyLimits skips the boundary change and updateAltitudeRange keeps the last
     * values, because both test the manipulator for null.
     */
    @Override
    public void dispose() {
        super.dispose();
        manipulator = null;
    }
}
