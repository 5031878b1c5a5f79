/*
 * Builds MainActivity under Robolectric and checks what constructing it leaves in
 * mono.android.Runtime and TypeManager: its type name mapped to the class, exactly four listed
 * callbacks, and an activation entry.
 */
package pelvefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String TYPE = "FusionVisitMobile2.Droid.MainActivity, FusionVisitMobile2.Android";

    @Test
    public void buildingTheActivityRegistersItsCallbacksAndActivatesItsPeer() {
        // get() without create() runs no lifecycle method, so every check below depends only on
        // construction.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

        assertEquals(MainActivity.class, mono.android.Runtime.types.get(TYPE));
        String methods = mono.android.Runtime.methods.get(TYPE);
        for (String callback : new String[] {"n_onCreate", "n_onActivityResult", "n_onRequestPermissionsResult", "n_onBackPressed"}) {
            assertTrue(callback, methods.contains(callback + ":"));
        }
        // Each callback takes one line, so a count of four rules out any callback beyond those
        // listed.
        assertEquals(4, methods.split("\n").length);
        assertTrue(mono.android.TypeManager.activations.contains(TYPE + "|"));
        assertTrue(activity instanceof androidx.appcompat.app.AppCompatActivity);
    }
}
