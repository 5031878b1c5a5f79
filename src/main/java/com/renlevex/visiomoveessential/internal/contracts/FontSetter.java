package com.renlevex.visiomoveessential.internal.contracts;

/**
 * Sets the map font from a font file uri.
 */
public interface FontSetter {
  boolean setFont(String uri);
}
