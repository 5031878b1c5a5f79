// Stand-in for the Xamarin.Forms peer base EntryRenderer: a ViewRenderer_2.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class EntryRenderer extends ViewRenderer_2 {
    /**
     * Unlike the Xamarin.Forms peer, activates no managed EntryRenderer.
     */
    public EntryRenderer(Context context) {
        super(context);
    }

    public EntryRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntryRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
