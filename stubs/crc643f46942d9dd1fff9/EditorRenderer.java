// Stand-in for the Xamarin.Forms peer base EditorRenderer: a ViewRenderer_2.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class EditorRenderer extends ViewRenderer_2 {
    /**
     * Unlike the Xamarin.Forms peer, activates no managed EditorRenderer.
     */
    public EditorRenderer(Context context) {
        super(context);
    }

    public EditorRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
