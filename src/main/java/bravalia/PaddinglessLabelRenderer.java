/*
 * Binds an Android label renderer view to its .NET counterpart. The static block registers the
 * class with the Mono runtime before any instance exists. Each constructor runs the base view
 * setup and then activates the managed object. The reference list keeps objects handed in by the
 * runtime reachable while this peer lives.
 */
package bravalia;

public class PaddinglessLabelRenderer
	extends crc643f46942d9dd1fff9.LabelRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// The method table is empty, so no Java method here is routed to managed code and all
		// behaviour comes from the base renderer.
		__md_methods = 
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.PaddinglessLabelRenderer, FusionVisitMobile2.Android", PaddinglessLabelRenderer.class, __md_methods);
	}


	public PaddinglessLabelRenderer (android.content.Context context)
	{
		super (context);
		// Activation runs only for this exact class, because a subclass activates its own managed
		// type from its own constructor; without the check one object would get two managed peers.
		if (getClass () == PaddinglessLabelRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.PaddinglessLabelRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public PaddinglessLabelRenderer (android.content.Context context, android.util.AttributeSet attributeSet)
	{
		super (context, attributeSet);
		if (getClass () == PaddinglessLabelRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.PaddinglessLabelRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attributeSet });
	}


	public PaddinglessLabelRenderer (android.content.Context context, android.util.AttributeSet attributeSet, int defStyleAttr)
	{
		super (context, attributeSet, defStyleAttr);
		if (getClass () == PaddinglessLabelRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.PaddinglessLabelRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attributeSet, defStyleAttr });
	}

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
