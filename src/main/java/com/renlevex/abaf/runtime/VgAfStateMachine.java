package com.renlevex.abaf.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renlevex.abaf.api.AbstractComponent;
import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.SignalHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the components of a composition, delivers the signals broadcast to their handlers and
 * moves between the states of the composition.
 * <p>
 * The composition is a JSON object: "components", the ordered entries {"name", "type"} whose type
 * is a key of the component map (each entry is passed to its component's constructor); "states",
 * action names that the action map turns into states; "initialState", the state after building;
 * "startState", the state that {@link #startMachine()} enters; "transitions", the ordered entries
 * {"from", "signal", "to"} where "from" is a state, an array of states or "*" (any state) and
 * "signal" a key of the signal map.
 * <p>
 * Signals are delivered on the main looper one at a time, in the order they were sent, each to
 * every handler of its class in component order, then disposed; one sent while another is
 * delivered waits for its turn, and those sent while the machine is built wait until it is built.
 * Once the machine is started, a signal that triggers a transition from the current state changes
 * the state when it has reached all its handlers, and a {@link VgAfStateSignal} is then broadcast.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class VgAfStateMachine {
    private static final String TAG = "VgAfStateMachine";

    private final Context mContext;
    /** The components built so far, by instance name, in building order. */
    final Map<String, AbstractComponent> mComponents = new LinkedHashMap<>();
    // Keyed by exact signal class. Each list is in component building order; within a component,
    // handlers declared in its own class come before those of its superclasses.
    private final Map<Class<?>, List<VgAfSignalHandler>> mHandlers = new HashMap<>();
    private final List<Transition> mTransitions = new ArrayList<>();
    // Guarded by its own lock, since sendBroadcast may run on any thread. The same lock also
    // guards mDisposed.
    private final ArrayDeque<AbstractSignal> mQueue = new ArrayDeque<>();
    private final Handler mHandler;
    private Serializable mState;
    private Serializable mStartState;
    private boolean mBuilt;
    private boolean mStarted;
    // True while dispatch loops. A broadcast sent from a handler on the main looper is then queued
    // and picked up by that loop rather than delivered inside the current signal.
    private boolean mDispatching;
    private boolean mDisposed;

    /**
     * Builds every component of the composition, in order, on the calling thread, which must be the
     * main one. Any fault (unknown type, signal or state, malformed composition, failing component)
     * is thrown as an unchecked exception.
     */
    public VgAfStateMachine(Context context,
                            Map<String, Class<? extends AbstractComponent>> componentClasses,
                            Map<String, Class<? extends AbstractSignal>> signalClasses,
                            Map<String, ? extends Serializable> actions,
                            Class<? extends Serializable> stateClass,
                            JSONObject diagram) {
        mContext = context;
        // Every signal delivery, and every state change triggered by a signal, runs on this
        // looper.
        mHandler = new Handler(context.getMainLooper());
        try {
            JSONArray components = diagram.getJSONArray("components");
            for (int i = 0; i < components.length(); i++) {
                JSONObject entry = components.getJSONObject(i);
                String typeName = entry.getString("type");
                Class<? extends AbstractComponent> type = componentClasses.get(typeName);
                if (type == null) {
                    throw new IllegalArgumentException("Unknown component type " + typeName);
                }
                // Only a public constructor taking (VgAfStateMachine, JSONObject) is found. A
                // missing one ends up as an IllegalStateException below.
                AbstractComponent component = type
                        .getConstructor(VgAfStateMachine.class, JSONObject.class)
                        .newInstance(this, entry);
                // A repeated name replaces the earlier component in the map, but the handlers of
                // both stay registered.
                mComponents.put(entry.getString("name"), component);
                addHandlers(component);
            }
            Map<String, Serializable> states = new HashMap<>();
            JSONArray stateNames = diagram.getJSONArray("states");
            for (int i = 0; i < stateNames.length(); i++) {
                String name = stateNames.getString(i);
                Serializable state = actions.get(name);
                // isInstance is also false for null, so an action missing from the map fails the
                // same way as one of the wrong class.
                if (!stateClass.isInstance(state)) {
                    throw new IllegalArgumentException("No state for action " + name);
                }
                states.put(name, state);
            }
            mState = state(states, diagram.getString("initialState"));
            mStartState = state(states, diagram.getString("startState"));
            JSONArray transitions = diagram.getJSONArray("transitions");
            for (int i = 0; i < transitions.length(); i++) {
                JSONObject transition = transitions.getJSONObject(i);
                String signalName = transition.getString("signal");
                Class<?> signal = signalClasses.get(signalName);
                if (signal == null) {
                    throw new IllegalArgumentException("Unknown signal " + signalName);
                }
                // An array names several states and "*" means any state. Anything else is read as
                // a single state name through toString.
                Object from = transition.get("from");
                // Null stands for "any state", both in Transition and in deliver.
                Set<Serializable> sources = null;
                if (from instanceof JSONArray) {
                    sources = new HashSet<>();
                    for (int j = 0; j < ((JSONArray) from).length(); j++) {
                        sources.add(state(states, ((JSONArray) from).getString(j)));
                    }
                } else if (!"*".equals(from)) {
                    sources = Collections.singleton(state(states, from.toString()));
                }
                Serializable to = state(states, transition.getString("to"));
                // Kept in composition order; deliver fires only the first transition that matches.
                mTransitions.add(new Transition(sources, signal, to));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Malformed state machine composition", e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Set only now, so signals sent by component constructors wait in the queue. The post
        // below delivers them once every component is built.
        mBuilt = true;
        mHandler.post(this::dispatch);
    }

    private static Serializable state(Map<String, Serializable> states, String name) {
        Serializable state = states.get(name);
        if (state == null) {
            throw new IllegalArgumentException("Unknown state " + name);
        }
        return state;
    }

    /**
     * Creates one instance of each {@link SignalHandler} inner class of the component and its
     * superclasses.
     */
    private void addHandlers(AbstractComponent component) throws ReflectiveOperationException {
        for (Class<?> owner = component.getClass(); owner != null; owner = owner.getSuperclass()) {
            for (Class<?> type : owner.getDeclaredClasses()) {
                SignalHandler annotation = type.getAnnotation(SignalHandler.class);
                // Static nested classes, and classes that do not extend VgAfSignalHandler, are
                // skipped without error even when annotated.
                if (annotation != null && !Modifier.isStatic(type.getModifiers())
                        && VgAfSignalHandler.class.isAssignableFrom(type)) {
                    // An inner class's constructor takes its enclosing instance as its first
                    // parameter, so the handler needs a constructor taking only its owner class.
                    Constructor<?> constructor = type.getDeclaredConstructor(owner);
                    // Lets private handler classes and private constructors be instantiated.
                    constructor.setAccessible(true);
                    mHandlers.computeIfAbsent(annotation.signal(), k -> new ArrayList<>())
                            .add((VgAfSignalHandler) constructor.newInstance(component));
                }
            }
        }
    }

    /**
     * Queues the signal for delivery on the main looper. Callable from any thread; does nothing
     * once the machine is disposed.
     */
    public void sendBroadcast(AbstractSignal signal) {
        // The check and the add share the lock with dispose, so no signal is queued after dispose
        // has cleared the queue.
        synchronized (mQueue) {
            if (mDisposed) {
                return;
            }
            mQueue.add(signal);
        }
        // On the main looper the signal is delivered at once, unless the machine is still being
        // built or a delivery is under way. Other threads post instead.
        if (Looper.myLooper() == mHandler.getLooper()) {
            dispatch();
        } else {
            mHandler.post(this::dispatch);
        }
    }

    /** Delivers the queued signals, unless the machine is being built or already delivering. */
    private void dispatch() {
        // Reentrant calls return at once; the outer loop delivers whatever they queued.
        if (!mBuilt || mDispatching) {
            return;
        }
        mDispatching = true;
        try {
            AbstractSignal signal;
            while ((signal = poll()) != null) {
                deliver(signal);
            }
        } finally {
            // Reset in finally, so an exception thrown out of a delivery does not block all later
            // dispatching.
            mDispatching = false;
        }
    }

    private AbstractSignal poll() {
        synchronized (mQueue) {
            return mQueue.poll();
        }
    }

    private void deliver(AbstractSignal signal) {
        // Lookup is by exact class, so a handler registered for a superclass never receives
        // signals of its subclasses.
        List<VgAfSignalHandler> handlers = mHandlers.get(signal.getClass());
        if (handlers != null) {
            for (VgAfSignalHandler handler : handlers) {
                try {
                    handler.handleSignal(signal);
                } catch (RuntimeException e) {
                    Log.e(TAG, handler.getClass().getName() + " failed on "
                            + signal.getClass().getName(), e);
                }
            }
        }
        // Disposed before any transition is checked, so the signal is already disposed when the
        // state signal is sent.
        signal.dispose();
        // Before startMachine, signals still reach their handlers but never change the state.
        if (mStarted) {
            for (Transition transition : mTransitions) {
                if (transition.signal == signal.getClass()
                        && (transition.from == null || transition.from.contains(mState))) {
                    enterState(transition.to);
                    // Only the first matching transition, in composition order, fires.
                    break;
                }
            }
        }
    }

    private void enterState(Serializable state) {
        Serializable oldState = mState;
        mState = state;
        // Sent through the queue, so during a delivery it waits behind the signals already queued.
        // After dispose the state still changes, but this signal is dropped.
        sendBroadcast(new VgAfStateSignal(oldState, state));
    }

    public Context getContext() {
        return mContext;
    }

    /** @return the component of that instance name, or null */
    public AbstractComponent getComponent(String name) {
        // Returns null for a name not in the composition, or for one not built yet.
        return mComponents.get(name);
    }

    /** Enters the start state; from then on, signals trigger the transitions. */
    public void startMachine() {
        // Set before entering, so the start state's own state signal can already trigger a
        // transition.
        mStarted = true;
        enterState(mStartState);
    }

    /** Disposes every component and drops the queued and later broadcasts. */
    public void dispose() {
        synchronized (mQueue) {
            // The flag and the clear happen under the lock, so a concurrent sendBroadcast either
            // lands before the clear or is refused.
            mDisposed = true;
            mQueue.clear();
        }
        // Drops dispatch posts still pending on this handler; new broadcasts are already refused
        // by the flag.
        mHandler.removeCallbacksAndMessages(null);
        for (AbstractComponent component : mComponents.values()) {
            try {
                // A component that fails to dispose does not stop the others from being disposed.
                component.dispose();
            } catch (RuntimeException e) {
                Log.e(TAG, component.getClass().getName() + " failed to dispose", e);
            }
        }
    }

    /** A transition: from one of the source states (null: any state), on the signal, to a state. */
    private static final class Transition {
        final Set<Serializable> from;
        final Class<?> signal;
        final Serializable to;

        Transition(Set<Serializable> from, Class<?> signal, Serializable to) {
            this.from = from;
            this.signal = signal;
            this.to = to;
        }
    }
}
