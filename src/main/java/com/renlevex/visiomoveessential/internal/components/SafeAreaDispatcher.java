/*
 * Works out how much of the system window insets overlap the map view and broadcasts that amount
 * as an InsetsSignal. MapViewSignal must supply the map view first, because every step reads it.
 * Recomputation runs on MapLoadedSignal, on each insets dispatch to the map view, and on each
 * layout change that moves its bounds. Each pass reads the view's screen position, reads the
 * insets (from the root window on API 23+, or estimated from status bar and display sizes before
 * that), trims them to the overlap and sends the result. The pass shares its values through the
 * inset, offset and origin fields.
 */
package com.renlevex.visiomoveessential.internal.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfSignalHandler;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.internal.signal.InsetsSignal;
import com.renlevex.visiomoveessential.internal.signal.MapLoadedSignal;
import com.renlevex.visiomoveessential.internal.signal.MapViewSignal;

import org.json.JSONException;
import org.json.JSONObject;

@Component
public class SafeAreaDispatcher extends VgAfComponent {
    private static final String TAG = "VisioMoveEssential";

    private VMEMapView mapView;

    /**
     * System window insets from the last read, in pixels; the legacy path estimates them from
     * display sizes.
     */
    private int insetTop = 0;
    private int insetBottom = 0;
    private int insetLeft = 0;
    private int insetRight = 0;

    /**
     * The part of each inset that actually covers the map view; these four values are what gets
     * broadcast.
     */
    private int offsetTop = 0;
    private int offsetBottom = 0;
    private int offsetLeft = 0;
    private int offsetRight = 0;

    /**
     * Top-left corner of the map view in screen coordinates, written by readLocation and read by
     * computeOffsets.
     */
    private Point screenOrigin = new Point();
    private WindowManager windowManager;

    public SafeAreaDispatcher(VgAfStateMachine model, JSONObject config) throws JSONException {
        super(model, config);
        windowManager = (WindowManager) mStateMachine.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The order matters because each step fills fields that the next one reads: the position and
     * insets first, then the offsets computed from both, then the broadcast.
     */
    private void updateSafeArea() {
        readLocation();
        readInsets();
        computeOffsets();
        sendInsets();
    }

    private void readLocation() {
        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        int[] loc = new int[2];
        // getLocationOnScreen fills loc with the view's x and y in absolute screen pixels.
        mapView.getLocationOnScreen(loc);

        screenOrigin.x = loc[0];
        screenOrigin.y = loc[1];
    }

    private void readInsets() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            readInsetsApi23();
        } else {
            readInsetsLegacy();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void readInsetsApi23() {
        // getRootWindowInsets returns null while the view is not attached; in that case the
        // previous inset values stay in place.
        WindowInsets windowInsets = mapView.getRootWindowInsets();
        if(windowInsets != null) {
            insetTop = windowInsets.getSystemWindowInsetTop();
            insetBottom = windowInsets.getSystemWindowInsetBottom();
            insetLeft = windowInsets.getSystemWindowInsetLeft();
            insetRight = windowInsets.getSystemWindowInsetRight();
        }
    }

    /**
     * The top inset is the status bar height. Left and right each get the whole difference between
     * the real and usable display width, and the bottom gets the navigation bar height.
     */
    private void readInsetsLegacy() {
        insetTop = getStatusBarHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int smallSizeX = displayMetrics.widthPixels;
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int realSizeX = displayMetrics.widthPixels;
        insetLeft = realSizeX - smallSizeX;
        insetRight = realSizeX - smallSizeX;
        insetBottom = 0;

        insetBottom = getNavigationBarHeight();
    }

    private void computeOffsets() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);

        // Only the part of the inset below the map's top edge counts. Example: insetTop 60 with
        // the map at y 20 gives 40, and with the map at y 100 it gives 0.
        offsetTop = insetTop;
        if(screenOrigin.y < offsetTop) {
            offsetTop = offsetTop - screenOrigin.y;
        } else {
            offsetTop = 0;
        }

        // When the map ends above the screen bottom, that gap is subtracted, with 0 as the floor.
        // Example: screen height 2000, map at y 0 with height 1900 and insetBottom 120 gives 120 −
        // 100 = 20. If the map reaches the bottom, the full inset stays.
        offsetBottom = insetBottom;
        if((screenOrigin.y + mapView.getHeight()) < dm.heightPixels)
            offsetBottom = Math.max(offsetBottom -
                    (dm.heightPixels - (screenOrigin.y + mapView.getHeight())),
                    0);

        // Left and right follow the same rules along the x axis, using the screen width.
        offsetLeft = insetLeft;

        if(screenOrigin.x < offsetLeft) {
            offsetLeft = offsetLeft - screenOrigin.x;
        } else {
            offsetLeft = 0;
        }

        offsetRight = insetRight;

        if((screenOrigin.x + mapView.getWidth()) < dm.widthPixels)
            offsetRight = Math.max(offsetRight -
                            (dm.widthPixels - (screenOrigin.x + mapView.getWidth())),
                    0);
    }

    private int getStatusBarHeight() {
        Resources resources = mStateMachine.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and the height is then 0.
        return resourceId != 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    private void sendInsets() {
        InsetsSignal insets = new InsetsSignal(this.offsetTop,
                this.offsetBottom,
                this.offsetLeft,
                this.offsetRight);
        mStateMachine.sendBroadcast(insets);
    }

    public int getNavigationBarHeight() {

        Point mScreenSizes = getDisplaySize();
        Point mRealSizes = getRealDisplaySize();

        int usableHeight = mScreenSizes.y;
        int realHeight = mRealSizes.y;
        int usableWidth = mScreenSizes.x;
        int realWidth = mRealSizes.x;
        int navigationBarHeight = 0;

        // The width difference is checked first, so a bar at the side of a landscape screen wins
        // over any height difference. Example: real 1080×2340 and usable 1080×2136 give 204.
        if(usableWidth < realWidth) {
            navigationBarHeight = realWidth-usableWidth;
        } else if(usableHeight < realHeight) {
            navigationBarHeight = realHeight-usableHeight;
        }

        // On API 23+, a result larger than the status bar height is reduced by it: 204 with a
        // status bar of 72 gives 132.
        if(navigationBarHeight > getStatusBarHeight() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            navigationBarHeight = navigationBarHeight - getStatusBarHeight();
        }

        return navigationBarHeight;
    }

    public void setMapView(VMEMapView mapContainer) {

        this.mapView = mapContainer;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // On API 20+ the offsets are recomputed on every insets dispatch to the map view, and
            // the insets are returned unchanged.
            this.mapView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    updateSafeArea();
                    return windowInsets;
                }
            });
        }

        this.mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            private boolean changed(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                return left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom;
            }

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Recomputes only when the bounds actually moved, so layout passes that keep the
                // same bounds send no new InsetsSignal.
                if(changed(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
                    updateSafeArea();
                }
            }
        });
    }

    /**
     * getSize gives the usable area without system decorations, while getRealSize below gives the
     * full display; getNavigationBarHeight compares the two.
     */
    public Point getDisplaySize() {
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    public Point getRealDisplaySize() {
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getRealSize(size);

        return size;
    }

    @SignalHandler(signal = MapViewSignal.class)
    public class MapViewHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onMapView((MapViewSignal)o);
        }

        public void onMapView(MapViewSignal mapViewSignal) {
            setMapView(mapViewSignal.mapView);
        }
    }

    @SignalHandler(signal = MapLoadedSignal.class)
    public class MapLoadedHandler extends VgAfSignalHandler {
        @Override
        public void handleSignal(Object o) {
            onMapLoaded((MapLoadedSignal)o);
        }

        public void onMapLoaded(MapLoadedSignal mapLoadedSignal) {
            // First computation once the map is loaded.
            updateSafeArea();
        }
    }
}
