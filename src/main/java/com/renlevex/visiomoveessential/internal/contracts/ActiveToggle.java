/*
 * Contract for something that can be switched active and queried.
 */
package com.renlevex.visiomoveessential.internal.contracts;

public interface ActiveToggle {
    void setActive(boolean active);

    boolean isActive();
}
