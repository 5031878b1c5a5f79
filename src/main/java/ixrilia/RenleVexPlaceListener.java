/*
 * Bridges the SDK place-selection listener to a managed handler, so that when a place is selected
 * on the map the decision is made in the Mono runtime. Registration in the static block binds the
 * single native method, and each constructor activates the managed peer only for an instance of
 * exactly this class.
 */
package ixrilia;

import brivoro.RenleVexMapRenderer;

public class RenleVexPlaceListener
	extends com.renlevex.visiomoveessential.listeners.VMEPlaceListener
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_mapDidSelectPlace:(Lcom/renlevex/visiomoveessential/VMEMapView;Ljava/lang/String;Lcom/renlevex/visiomoveessential/models/VMEPosition;)Z:GetMapDidSelectPlace_Lcom_renlevex_visiomoveessential_VMEMapView_Ljava_lang_String_Lcom_renlevex_visiomoveessential_models_VMEPosition_Handler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.RenleVexPlaceListener, FusionVisitMobile2.Android", RenleVexPlaceListener.class, __md_methods);
	}

	public RenleVexPlaceListener ()
	{
		super ();
		if (getClass () == RenleVexPlaceListener.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.RenleVexPlaceListener, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The renderer argument is handed only to the managed constructor and is not kept in any Java
	 * field.
	 */
	public RenleVexPlaceListener (RenleVexMapRenderer p0)
	{
		super ();
		if (getClass () == RenleVexPlaceListener.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.ListenersAndCallbacks.RenleVexPlaceListener, FusionVisitMobile2.Android", "FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", this, new java.lang.Object[] { p0 });
	}


	/**
	 * The boolean comes straight from the managed handler bound to n_mapDidSelectPlace, and the
	 * Java side adds no default.
	 */
	public boolean mapDidSelectPlace (com.renlevex.visiomoveessential.VMEMapView p0, java.lang.String p1, com.renlevex.visiomoveessential.models.VMEPosition p2)
	{
		return n_mapDidSelectPlace (p0, p1, p2);
	}

	private native boolean n_mapDidSelectPlace (com.renlevex.visiomoveessential.VMEMapView p0, java.lang.String p1, com.renlevex.visiomoveessential.models.VMEPosition p2);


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
