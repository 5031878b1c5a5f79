/*
 * Receives fused location updates from Google Play services and hands each one to managed code.
 * Registration in the static block binds the two native methods listed in the method table, so
 * both callbacks are pass-throughs whose work happens on the managed side. The reference list
 * holds objects the runtime wants kept alive alongside this callback.
 */
package brivoro;

public class FusedLocationProviderCallback
	extends crc64e95e69e34d869711.LocationCallback
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onLocationAvailability:(Lcom/google/android/gms/location/LocationAvailability;)V:GetOnLocationAvailability_Lcom_google_android_gms_location_LocationAvailability_Handler\n" +
			"n_onLocationResult:(Lcom/google/android/gms/location/LocationResult;)V:GetOnLocationResult_Lcom_google_android_gms_location_LocationResult_Handler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.FusedLocationProviderCallback, FusionVisitMobile2.Android", FusedLocationProviderCallback.class, __md_methods);
	}


	public FusedLocationProviderCallback ()
	{
		super ();
		if (getClass () == FusedLocationProviderCallback.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.FusedLocationProviderCallback, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onLocationAvailability (com.google.android.gms.location.LocationAvailability availability)
	{
		// The availability object is forwarded unchanged; this method adds no checking of its own.
		n_onLocationAvailability (availability);
	}

	private native void n_onLocationAvailability (com.google.android.gms.location.LocationAvailability availability);


	@Override
	public void onLocationResult (com.google.android.gms.location.LocationResult result)
	{
		n_onLocationResult (result);
	}

	private native void n_onLocationResult (com.google.android.gms.location.LocationResult result);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
