package com.renlevex.visiomoveessential.internal.bundle;

/**
 * Base decorator whose methods do nothing; subclasses override the ones they need.
 */
public class InstructionDecorator {
    public void setIndex(int index) {
    }

    public void setCallback(Runnable callback) {
    }

    public void setVisible(boolean visible) {

    }
}
