// Stand-in for the Xamarin.Forms peer base LabelRenderer: a ViewRenderer_2.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class LabelRenderer extends ViewRenderer_2 {
    /**
     * Unlike the Xamarin.Forms peer, activates no managed LabelRenderer.
     */
    public LabelRenderer(Context context) {
        super(context);
    }

    public LabelRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
