/*
 * Connects an Android web view renderer to the matching .NET type. Loading the class registers it
 * with the Mono runtime under that type's assembly-qualified name. Each constructor builds the
 * base view first and then asks the runtime to create the managed object with the same arguments.
 * Objects passed to monodroidAddReference stay strongly reachable from this view until
 * monodroidClearReferences runs.
 */
package bravalia;

public class ZoomableWebViewRenderer
	extends crc643f46942d9dd1fff9.WebViewRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// With an empty method table, registration maps the type names only and adds no native
		// overrides.
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.ZoomableWebViewRenderer, FusionVisitMobile2.Android", ZoomableWebViewRenderer.class, __md_methods);
	}


	public ZoomableWebViewRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == ZoomableWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.ZoomableWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ZoomableWebViewRenderer (android.content.Context context, android.util.AttributeSet attributeSet)
	{
		super (context, attributeSet);
		if (getClass () == ZoomableWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.ZoomableWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attributeSet });
	}


	public ZoomableWebViewRenderer (android.content.Context context, android.util.AttributeSet attributeSet, int defStyleAttr)
	{
		super (context, attributeSet, defStyleAttr);
		// The signature string lists the parameter types in order, separated by colons, so the
		// runtime can pick the managed constructor that takes a context, an attribute set and an
		// int.
		if (getClass () == ZoomableWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.ZoomableWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attributeSet, defStyleAttr });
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
