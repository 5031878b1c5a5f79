// Stand-in for the Xamarin.Forms peer base PickerRenderer: a ViewRenderer_2.
package crc643f46942d9dd1fff9;

import android.content.Context;
import android.util.AttributeSet;

public class PickerRenderer extends ViewRenderer_2 {
    /**
     * Unlike the Xamarin.Forms peer, activates no managed PickerRenderer.
     */
    public PickerRenderer(Context context) {
        super(context);
    }

    public PickerRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
