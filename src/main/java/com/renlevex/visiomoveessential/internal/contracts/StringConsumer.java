/*
 * Single-method callback that receives one string value.
 */
package com.renlevex.visiomoveessential.internal.contracts;

public interface StringConsumer {
  void accept(String value);
}
