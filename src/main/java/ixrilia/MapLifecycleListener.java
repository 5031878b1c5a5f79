/*
 * Forwards four map lifecycle events from the SDK listener base class to managed handlers in the
 * Mono runtime. The static block registers the class with a method table naming each native entry
 * point, its JNI signature and its managed handler, and this registration has to happen before any
 * n_ method can run. Each public override only passes its arguments on to the matching native
 * method. The constructors activate the managed peer, and the reference list keeps objects
 * reachable from Java.
 */
package ixrilia;

import brivoro.RenleVexMapRenderer;

public class MapLifecycleListener
	extends com.renlevex.visiomoveessential.listeners.VMELifeCycleListener
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each newline-separated entry reads name:JNI signature:handler; for example, n_mapDidLoad
		// takes one VMEMapView and returns void (V).
		__md_methods = 
			"n_mapDidDisplayRoute:(Lcom/renlevex/visiomoveessential/VMEMapView;Lcom/renlevex/visiomoveessential/models/VMERouteResult;)V:GetMapDidDisplayRoute_Lcom_renlevex_visiomoveessential_VMEMapView_Lcom_renlevex_visiomoveessential_models_VMERouteResult_Handler\n" +
			"n_mapDidDisplayRouteSetup:(Lcom/renlevex/visiomoveessential/VMEMapView;)V:GetMapDidDisplayRouteSetup_Lcom_renlevex_visiomoveessential_VMEMapView_Handler\n" +
			"n_mapDidDisplaySearch:(Lcom/renlevex/visiomoveessential/VMEMapView;)V:GetMapDidDisplaySearch_Lcom_renlevex_visiomoveessential_VMEMapView_Handler\n" +
			"n_mapDidLoad:(Lcom/renlevex/visiomoveessential/VMEMapView;)V:GetMapDidLoad_Lcom_renlevex_visiomoveessential_VMEMapView_Handler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.MapLifecycleListener, FusionVisitMobile2.Android", MapLifecycleListener.class, __md_methods);
	}

	public MapLifecycleListener ()
	{
		super ();
		// Activation runs only when the instance is exactly this class, so a subclass instance
		// skips activation under this type name.
		if (getClass () == MapLifecycleListener.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.MapLifecycleListener, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}

	/**
	 * p0 is not stored on the Java side; it goes only to the managed constructor, whose parameter
	 * type is named in the second string.
	 */
	public MapLifecycleListener (RenleVexMapRenderer p0)
	{
		super ();
		if (getClass () == MapLifecycleListener.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.MapLifecycleListener, FusionVisitMobile2.Android", "FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", this, new java.lang.Object[] { p0 });
	}


	public void mapDidDisplayRoute (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteResult p1)
	{
		n_mapDidDisplayRoute (p0, p1);
	}

	private native void n_mapDidDisplayRoute (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteResult p1);


	public void mapDidDisplayRouteSetup (com.renlevex.visiomoveessential.VMEMapView p0)
	{
		n_mapDidDisplayRouteSetup (p0);
	}

	private native void n_mapDidDisplayRouteSetup (com.renlevex.visiomoveessential.VMEMapView p0);


	public void mapDidDisplaySearch (com.renlevex.visiomoveessential.VMEMapView p0)
	{
		n_mapDidDisplaySearch (p0);
	}

	private native void n_mapDidDisplaySearch (com.renlevex.visiomoveessential.VMEMapView p0);


	public void mapDidLoad (com.renlevex.visiomoveessential.VMEMapView p0)
	{
		n_mapDidLoad (p0);
	}

	private native void n_mapDidLoad (com.renlevex.visiomoveessential.VMEMapView p0);


	/**
	 * The list is created on the first call and holds every object added, duplicates included, for
	 * as long as this listener stays reachable.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
