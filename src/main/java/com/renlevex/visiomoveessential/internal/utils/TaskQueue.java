package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.internal.views.VMECameraSurfaceView;

/**
 * Runs engine tasks on the render thread of a map view, in the order they are posted, and asks
 * for a frame so their effect is drawn.
 */
public class TaskQueue {
    private VMECameraSurfaceView surfaceView;

    public TaskQueue(VMECameraSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void post(Runnable task) {
        // Queued first, so the requested frame finds the task waiting and draws its effect.
        surfaceView.queueEvent(task);
        surfaceView.requestRender();
    }
}
