package com.renlevex.abaf.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a signal class as the signal registry and the transitions of a composition know it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Signal {
    /**
     * The name that this class goes by in the signal registry and in the "signal" entries of
     * transitions.
     */
    String name();
}
