// Stand-in for the Xamarin.GooglePlayServices.Location peer base LocationCallback: Google's LocationCallback.
package crc64e95e69e34d869711;

/**
 * Unlike the generated Xamarin peer, this implements no IGCUserPeer and activates no managed
 * object.
 */
public class LocationCallback extends com.google.android.gms.location.LocationCallback {
    public LocationCallback() {
        super();
    }
}
