// Stand-in for the Xamarin.Forms peer base SearchBarRenderer: a ViewRenderer_2.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class SearchBarRenderer extends ViewRenderer_2 {
    /**
     * Unlike the Xamarin.Forms peer, activates no managed SearchBarRenderer.
     */
    public SearchBarRenderer(Context context) {
        super(context);
    }

    public SearchBarRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
