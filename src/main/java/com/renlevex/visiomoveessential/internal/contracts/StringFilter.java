package com.renlevex.visiomoveessential.internal.contracts;

/**
 * Predicate over a string.
 */
public interface StringFilter {
  boolean matches(String value);
}
