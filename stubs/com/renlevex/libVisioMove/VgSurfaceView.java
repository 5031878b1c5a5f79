// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view the map is drawn in. No GL thread is started: the render thread is the main looper.
 * The surface is created when the view is attached (or resumed) and changed when it is sized; a
 * frame runs onDrawFrame, then the engine's post-draw callbacks, then ends the playing animations.
 */
public class VgSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {
    /** Whether frames are drawn. */
    protected boolean mDoRender;
    private final Handler renderThread = new Handler(Looper.getMainLooper());
    private final AtomicBoolean framePending = new AtomicBoolean();
    private final VgIApplication application;
    private boolean surfaceCreated;
    private boolean renderOnDemand;
    private int renderMode = RENDERMODE_CONTINUOUSLY;

    public VgSurfaceView(Context context, AttributeSet attrs, boolean needsTransparency) {
        super(context, attrs);
        if (needsTransparency) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        application = new VgIApplication(new Runnable() {
            @Override
            public void run() {
                requestRender();
            }
        });
    }

    public VgIApplication getApplication() {
        return application;
    }

    public void setRenderOnDemand(boolean renderOnDemand) {
        this.renderOnDemand = renderOnDemand;
    }

    /**
     * Only stores the mode. Here frames come only from requestRender, unlike GLSurfaceView, which
     * keeps drawing in RENDERMODE_CONTINUOUSLY.
     */
    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** Runs the work on the render thread, later. */
    @Override
    public void queueEvent(Runnable work) {
        // Posts to the main looper, unlike GLSurfaceView, which runs queued events on its own GL
        // thread.
        renderThread.post(work);
    }

    /** Runs the work at once when called on the render thread, else queues it. */
    public void runOrQueueEvent(Runnable work) {
        if (Looper.myLooper() == renderThread.getLooper()) {
            work.run();
        } else {
            queueEvent(work);
        }
    }

    /** Asks for one frame; requests made before it is drawn share it. */
    @Override
    public void requestRender() {
        if (framePending.compareAndSet(false, true)) {
            renderThread.post(new Runnable() {
                @Override
                public void run() {
                    drawFrame();
                }
            });
        }
    }

    public void requestRedraw() {
        requestRender();
    }

    public void pauseRendering() {
        mDoRender = false;
    }

    public void resumeRendering() {
        mDoRender = true;
        requestRender();
    }

    /** The surface is lost while paused. */
    @Override
    public void onPause() {
        // Unlike GLSurfaceView.onPause, this pauses no GL thread and releases nothing; it only
        // clears the flag.
        surfaceCreated = false;
    }

    @Override
    public void onResume() {
        if (isAttachedToWindow() && !surfaceCreated) {
            createSurface();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        application.editEngine().camera.width = Math.max(1, width);
        application.editEngine().camera.height = Math.max(1, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /** A finger lifted from the view taps the points under it. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            application.editEngine().tap(event.getX() / Math.max(1, getWidth()),
                    1 - event.getY() / Math.max(1, getHeight()));
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createSurface();
    }

    @Override
    protected void onDetachedFromWindow() {
        surfaceCreated = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                onSurfaceChanged(null, width, height);
            }
        });
        requestRender();
    }

    /** A surface made for a view that is already sized is changed to that size at once. */
    private void createSurface() {
        final boolean sized = getWidth() > 0 && getHeight() > 0;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                surfaceCreated = true;
                onSurfaceCreated(null, null);
                if (sized) {
                    onSurfaceChanged(null, getWidth(), getHeight());
                }
            }
        });
        requestRender();
    }

    private void drawFrame() {
        framePending.set(false);
        if (surfaceCreated && mDoRender) {
            onDrawFrame(null);
            application.editEngine().afterDraw();
        }
    }
}
