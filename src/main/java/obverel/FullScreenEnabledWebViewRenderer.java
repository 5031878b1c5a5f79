/*
 * Extends a web view renderer with no method overrides of its own, so its Java side only registers
 * the class and activates the managed peer. Its three constructors match the superclass
 * constructors one for one, and each passes its arguments both to super and to the managed
 * constructor.
 */
package obverel;

import crc643f46942d9dd1fff9.WebViewRenderer;

public class FullScreenEnabledWebViewRenderer
	extends WebViewRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The table is empty because no Java method here is backed by a native handler.
		__md_methods = 
			"";
		mono.android.Runtime.register ("FullScreenWebView.Droid.FullScreenEnabledWebViewRenderer, FusionVisitMobile2.Android", FullScreenEnabledWebViewRenderer.class, __md_methods);
	}

	public FullScreenEnabledWebViewRenderer (android.content.Context p0)
	{
		super (p0);
		if (getClass () == FullScreenEnabledWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FullScreenWebView.Droid.FullScreenEnabledWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}

	public FullScreenEnabledWebViewRenderer (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		// The signature string lists one managed parameter type per Java argument, in order and
		// separated by colons.
		if (getClass () == FullScreenEnabledWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FullScreenWebView.Droid.FullScreenEnabledWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}

	public FullScreenEnabledWebViewRenderer (android.content.Context p0, android.util.AttributeSet p1, int p2)
	{
		super (p0, p1, p2);
		if (getClass () == FullScreenEnabledWebViewRenderer.class)
			mono.android.TypeManager.Activate ("FullScreenWebView.Droid.FullScreenEnabledWebViewRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { p0, p1, p2 });
	}


	/**
	 * References added here stay held until monodroidClearReferences runs, and a repeated object
	 * is held once for each add.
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
