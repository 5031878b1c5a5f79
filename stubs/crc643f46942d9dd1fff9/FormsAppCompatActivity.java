// Stand-in for the Xamarin.Forms peer base FormsAppCompatActivity: an AppCompatActivity.
package crc643f46942d9dd1fff9;

/**
 * Unlike the generated Xamarin peer, this implements no IGCUserPeer and activates no managed
 * object.
 */
public class FormsAppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    public FormsAppCompatActivity() {
        super();
    }

    public FormsAppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }
}
