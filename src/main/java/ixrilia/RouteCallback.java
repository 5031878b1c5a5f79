/*
 * Receives the outcome of a route computation, failure or success, and hands it to managed
 * handlers in the Mono runtime. Unlike the listeners, it implements the SDK callback interface
 * rather than extending a class, so its only superclass is Object. The static registration binds
 * both native methods before either can be called. Its one constructor activates the managed peer
 * with no arguments.
 */
package ixrilia;

public class RouteCallback
	implements
		mono.android.IGCUserPeer,
		com.renlevex.visiomoveessential.callbacks.VMEComputeRouteCallback
{
	public static final String __md_methods;
	static {
		// Entries here carry a fourth field after the handler, the managed invoker type for the
		// interface, which the listener classes' entries lack.
		__md_methods = 
			"n_computeRouteDidFail:(Lcom/renlevex/visiomoveessential/VMEMapView;Lcom/renlevex/visiomoveessential/models/VMERouteRequest;Ljava/lang/String;)V:GetComputeRouteDidFail_Lcom_renlevex_visiomoveessential_VMEMapView_Lcom_renlevex_visiomoveessential_models_VMERouteRequest_Ljava_lang_String_Handler:Com.Renlevex.Visiomoveessential.Callbacks.IVMEComputeRouteCallbackInvoker, VisioMoveEssentialSdkAndroidBindings\n" +
			"n_computeRouteDidFinish:(Lcom/renlevex/visiomoveessential/VMEMapView;Lcom/renlevex/visiomoveessential/models/VMERouteRequest;Lcom/renlevex/visiomoveessential/models/VMERouteResult;)Z:GetComputeRouteDidFinish_Lcom_renlevex_visiomoveessential_VMEMapView_Lcom_renlevex_visiomoveessential_models_VMERouteRequest_Lcom_renlevex_visiomoveessential_models_VMERouteResult_Handler:Com.Renlevex.Visiomoveessential.Callbacks.IVMEComputeRouteCallbackInvoker, VisioMoveEssentialSdkAndroidBindings\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.RouteCallback, FusionVisitMobile2.Android", RouteCallback.class, __md_methods);
	}

	public RouteCallback ()
	{
		super ();
		if (getClass () == RouteCallback.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.RouteCallback, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}


	public void computeRouteDidFail (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteRequest p1, java.lang.String p2)
	{
		n_computeRouteDidFail (p0, p1, p2);
	}

	private native void n_computeRouteDidFail (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteRequest p1, java.lang.String p2);


	/**
	 * The result of the managed handler is returned unchanged, and the SDK receives it as the
	 * callback's boolean answer.
	 */
	public boolean computeRouteDidFinish (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteRequest p1, com.renlevex.visiomoveessential.models.VMERouteResult p2)
	{
		return n_computeRouteDidFinish (p0, p1, p2);
	}

	private native boolean n_computeRouteDidFinish (com.renlevex.visiomoveessential.VMEMapView p0, com.renlevex.visiomoveessential.models.VMERouteRequest p1, com.renlevex.visiomoveessential.models.VMERouteResult p2);


	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}


	/**
	 * Calling this before any reference was added does nothing, because the list stays null until
	 * the first add.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}

	private java.util.ArrayList refList;
}
