package com.renlevex.visiomoveessential.internal.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.runtime.VgAfComponent;
import com.renlevex.abaf.runtime.VgAfStateMachine;
import com.renlevex.libVisioMove.VgITexture;
import com.renlevex.libVisioMove.VgITextureRefPtr;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResourceManager makes the images the other components show: bitmaps of drawables recoloured
 * with theme colours, images loaded from a path or a URL, and engine textures of both.
 * Loading from a path or a URL runs on a worker thread; callbacks are called on the main thread,
 * with null when the image could not be loaded.
 */
@Component
public class ResourceManager extends VgAfComponent {

    /**
     * Receives a texture once it is made.
     */
    public interface TextureCallback {
        void onTextureLoaded(VgITextureRefPtr texture);
    }

    /**
     * Receives an image once it is loaded.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(Drawable drawable);
    }

    /**
     * Callbacks are posted through this handler, so they always run on the main thread, whichever
     * thread did the loading.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A transparent texture, shown until the real one is loaded; made on first use */
    private VgITextureRefPtr placeholderTexture;

    /**
     * Creates a new component.
     *
     * @param stateMachine The state-machine to which this component will be
     *                     added.
     * @param aData        The instantiation data for this component,
     *                     loaded from the composition.
     */
    public ResourceManager(VgAfStateMachine stateMachine, JSONObject aData) throws JSONException {
        super(stateMachine, aData);
    }

    /**
     * Draws the drawable at its intrinsic size and recolours it: the red, green and blue parts of
     * each pixel take the first, second and third colour, in their proportions, and black takes
     * the first. The alpha of each pixel is kept, so passing one colour three times tints the
     * whole drawable with it.
     */
    public Bitmap createTintedBitmap(Drawable drawable, @ColorInt int redColor, @ColorInt int greenColor, @ColorInt int blueColor) {
        // Drawables with no intrinsic size give -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            int sum = r + g + b;
            // A black pixel would divide by zero; treating it as pure red gives it the first
            // colour.
            if (sum == 0) {
                r = 1;
                sum = 1;
            }
            // Each channel is a weighted average of the three colours, so it stays within 0 to
            // 255. Pixel (128, 128, 0) has sum 256 and gets (128·R + 128·G) / 256, the even mix of
            // the first two colours. Integer division rounds down.
            pixels[i] = Color.argb(Color.alpha(pixels[i]),
                    (r * Color.red(redColor) + g * Color.red(greenColor) + b * Color.red(blueColor)) / sum,
                    (r * Color.green(redColor) + g * Color.green(greenColor) + b * Color.green(blueColor)) / sum,
                    (r * Color.blue(redColor) + g * Color.blue(greenColor) + b * Color.blue(blueColor)) / sum);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The texture markers show until their own texture is loaded: one transparent pixel.
     */
    public synchronized VgITextureRefPtr getPlaceholderTexture() {
        if (placeholderTexture == null) {
            // A new ARGB_8888 bitmap is all zeros, which is fully transparent.
            placeholderTexture = createTexture(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
        return placeholderTexture;
    }

    /**
     * Makes a texture of the drawable resource recoloured as by createTintedBitmap, and gives it
     * to the callback at once.
     */
    public void loadTexture(int drawableId, @ColorInt int redColor, @ColorInt int greenColor, @ColorInt int blueColor, TextureCallback callback) {
        Drawable drawable = ContextCompat.getDrawable(mStateMachine.getContext(), drawableId);
        // The texture is made on the calling thread, and the callback runs before this returns,
        // unlike the path overload.
        callback.onTextureLoaded(createTexture(createTintedBitmap(drawable, redColor, greenColor, blueColor)));
    }

    /**
     * Loads the image at the path or URL and makes a texture of it.
     */
    public void loadTexture(final String uri, final TextureCallback callback) {
        // Each call starts its own thread. Decoding and making the texture both run off the main
        // thread, where network reads are not allowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeBitmap(uri);
                final VgITextureRefPtr texture = bitmap != null ? createTexture(bitmap) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The texture is null when the image could not be read or decoded.
                        callback.onTextureLoaded(texture);
                    }
                });
            }
        }).start();
    }

    /**
     * Loads the image at the path or URL.
     */
    public void loadImage(final String path, final ImageLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeBitmap(path);
                final Drawable drawable = bitmap != null ? new BitmapDrawable(mStateMachine.getContext().getResources(), bitmap) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        }).start();
    }

    private VgITextureRefPtr createTexture(Bitmap bitmap) {
        // getPixels fills the array row by row with ARGB ints, width × height entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new VgITextureRefPtr(new VgITexture(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    /**
     * Reads http(s) URLs over the network, "asset://" URIs from the app's assets, other URIs
     * through the content resolver (file, content, android.resource) and anything else as a file
     * path. Gives null when the image cannot be read.
     */
    private Bitmap decodeBitmap(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        try {
            InputStream stream;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                stream = new URL(path).openStream();
            } else if ("asset".equals(scheme)) {
                stream = mStateMachine.getContext().getAssets().open(uri.getAuthority() + uri.getPath());
            } else if (scheme != null) {
                stream = mStateMachine.getContext().getContentResolver().openInputStream(uri);
            } else {
                stream = new FileInputStream(path);
            }
            try {
                // decodeStream gives null for data it cannot decode. The stream is closed either
                // way.
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
