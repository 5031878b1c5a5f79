package com.renlevex.abaf.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an inner class of a component as the handler of one signal class. The state machine
 * creates one instance of it for its component and passes it every broadcast of that class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SignalHandler {
    /**
     * The handled class. A broadcast reaches the handler only if its class is exactly this one,
     * not a subclass of it.
     */
    Class<?> signal();
}
