/*
 * Builds a state machine from a small json diagram with two components, drives it with signals and
 * reads the shared LOG to see which handlers ran and in what order. Broadcasts are delivered only
 * once the Robolectric main looper is idled, so each step sends, idles and then compares LOG with
 * the expected list. The tests cover delivery order, a broadcast sent from inside a handler, a
 * transition with its state signal, and a composition naming an unregistered type.
 */
package com.renlevex.abaf.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renlevex.abaf.api.AbstractComponent;
import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.SignalHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the state machine on two small components: delivery order, queuing of nested broadcasts,
 * transitions and a composition naming an unknown type.
 */
@RunWith(RobolectricTestRunner.class)
public class VgAfStateMachineTest {
    /**
     * Static so the handler inner classes of both components write to one list; it is cleared
     * before each test and by send, so each assertion sees a single step.
     */
    static final List<String> LOG = new ArrayList<>();

    enum TestState { IDLE, READY, BUSY }

    public static class PingSignal extends AbstractSignal {
    }

    public static class PongSignal extends AbstractSignal {
    }

    public static class GoSignal extends AbstractSignal {
    }

    /** Answers a ping with a pong, and logs goes and states. */
    public static class First extends VgAfComponent {
        public First(VgAfStateMachine stateMachine, JSONObject data) throws JSONException {
            super(stateMachine, data);
        }

        @SignalHandler(signal = PingSignal.class)
        public class PingHandler extends VgAfSignalHandler<PingSignal> {
            @Override
            public void handleSignal(PingSignal signal) {
                LOG.add("first:ping");
                // Sent while the ping is still being delivered; "first:ping done" is logged before
                // any pong handler runs, which shows the pong waits its turn.
                mStateMachine.sendBroadcast(new PongSignal());
                LOG.add("first:ping done");
            }
        }

        @SignalHandler(signal = GoSignal.class)
        public class GoHandler extends VgAfSignalHandler {
            @Override
            public void handleSignal(Object signal) {
                LOG.add("first:go");
            }
        }

        @SignalHandler(signal = VgAfStateSignal.class)
        public class StateHandler extends VgAfSignalHandler {
            @Override
            public void handleSignal(Object signal) {
                VgAfStateSignal state = (VgAfStateSignal) signal;
                LOG.add("state:" + state.mOldState + ">" + state.mNewState);
            }
        }
    }

    /** Broadcasts a pong while it is built; logs pings, pongs and goes. */
    public static class Second extends VgAfComponent {
        public Second(VgAfStateMachine stateMachine, JSONObject data) throws JSONException {
            super(stateMachine, data);
            // The test expects "[first]" here, so first is already built when second's constructor
            // runs.
            LOG.add("second built after " + mComponents.keySet());
            // Sent during construction; second's pong handler gets it only when the looper is
            // idled after the machine is built.
            mStateMachine.sendBroadcast(new PongSignal());
        }

        @SignalHandler(signal = PingSignal.class)
        public class PingHandler extends VgAfSignalHandler {
            @Override
            public void handleSignal(Object signal) {
                LOG.add("second:ping");
            }
        }

        @SignalHandler(signal = PongSignal.class)
        public class PongHandler extends VgAfSignalHandler {
            @Override
            public void handleSignal(Object signal) {
                LOG.add("second:pong");
            }
        }

        @SignalHandler(signal = GoSignal.class)
        public class GoHandler extends VgAfSignalHandler {
            @Override
            public void handleSignal(Object signal) {
                LOG.add("second:go");
            }
        }
    }

    /**
     * secondType becomes the second component's type in the diagram, so a name that is not a key
     * of components makes the constructor fail. The actions map ties the diagram's state names to
     * TestState constants.
     */
    private static VgAfStateMachine build(String secondType) throws JSONException {
        Map<String, Class<? extends AbstractComponent>> components = new HashMap<>();
        components.put("First", First.class);
        components.put("Second", Second.class);
        Map<String, Class<? extends AbstractSignal>> signals = new HashMap<>();
        signals.put("Go", GoSignal.class);
        Map<String, TestState> actions = new HashMap<>();
        actions.put("idle", TestState.IDLE);
        actions.put("ready", TestState.READY);
        actions.put("busy", TestState.BUSY);
        JSONObject diagram = new JSONObject("{'components': [{'name': 'first', 'type': 'First'},"
                + " {'name': 'second', 'type': '" + secondType + "'}],"
                + " 'states': ['idle', 'ready', 'busy'], 'initialState': 'idle', 'startState': 'ready',"
                + " 'transitions': [{'from': 'ready', 'signal': 'Go', 'to': 'busy'}]}");
        return new VgAfStateMachine(RuntimeEnvironment.getApplication(), components, signals, actions,
                TestState.class, diagram);
    }

    /**
     * Clears LOG so it holds only what this signal causes, and idles the main looper so queued
     * deliveries finish before the caller asserts.
     */
    private static void send(VgAfStateMachine machine, AbstractSignal signal) {
        LOG.clear();
        machine.sendBroadcast(signal);
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void clearLog() {
        LOG.clear();
    }

    @Test
    public void deliversToEveryHandlerOfTheClassInOrderOnceBuilt() throws JSONException {
        VgAfStateMachine machine = build("Second");
        assertEquals(Arrays.asList("second built after [first]"), LOG);
        // Idling delivers the pong queued by second's constructor; first has no pong handler, so
        // only second logs it.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("second built after [first]", "second:pong"), LOG);
        assertTrue(machine.getComponent("second") instanceof Second);

        send(machine, new GoSignal());
        // Both components handle Go, and first's handler runs before second's.
        assertEquals(Arrays.asList("first:go", "second:go"), LOG);
    }

    @Test
    public void deliversABroadcastSentFromAHandlerAfterTheCurrentOne() throws JSONException {
        VgAfStateMachine machine = build("Second");
        ShadowLooper.idleMainLooper();

        send(machine, new PingSignal());
        // First's ping handler ends before second gets the ping; the pong it sent follows, and
        // only second handles pong.
        assertEquals(Arrays.asList("first:ping", "first:ping done", "second:ping", "second:pong"), LOG);
    }

    @Test
    public void changesStateFromTheSourceStateAfterTheTriggerReachedAllHandlers() throws JSONException {
        VgAfStateMachine machine = build("Second");
        ShadowLooper.idleMainLooper();

        send(machine, new GoSignal());
        // Before startMachine the machine is still in idle, where Go has no transition, so no
        // state signal is logged.
        assertEquals(Arrays.asList("first:go", "second:go"), LOG);

        LOG.clear();
        machine.startMachine();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("state:IDLE>READY"), LOG);

        send(machine, new GoSignal());
        // From ready, Go reaches both handlers first and the READY>BUSY state signal comes after.
        assertEquals(Arrays.asList("first:go", "second:go", "state:READY>BUSY"), LOG);

        send(machine, new GoSignal());
        // busy has no transition for Go, so only the handlers log.
        assertEquals(Arrays.asList("first:go", "second:go"), LOG);

        machine.dispose();
        send(machine, new GoSignal());
        assertTrue(LOG.isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void failsToBuildWhenTheCompositionNamesAnUnknownType() throws JSONException {
        // Missing is not a key of the components map, so building throws IllegalArgumentException.
        build("Missing");
    }
}
