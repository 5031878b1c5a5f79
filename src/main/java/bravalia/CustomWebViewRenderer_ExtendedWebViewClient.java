/*
 * Forwards two WebView page events to a managed peer. Android calls the public overrides, and each
 * passes its arguments straight to a native method bound in the static block, where the managed
 * side does the work.
 */
package bravalia;

public class CustomWebViewRenderer_ExtendedWebViewClient
	extends android.webkit.WebViewClient
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry is a name, a JNI signature and a handler joined by colons and ended by a
		// newline; the two entries bind the native methods declared below.
		__md_methods = 
			"n_onPageFinished:(Landroid/webkit/WebView;Ljava/lang/String;)V:GetOnPageFinished_Landroid_webkit_WebView_Ljava_lang_String_Handler\n" +
			"n_shouldOverrideUrlLoading:(Landroid/webkit/WebView;Ljava/lang/String;)Z:GetShouldOverrideUrlLoading_Landroid_webkit_WebView_Ljava_lang_String_Handler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.CustomWebViewRenderer+ExtendedWebViewClient, FusionVisitMobile2.Android", CustomWebViewRenderer_ExtendedWebViewClient.class, __md_methods);
	}


	public CustomWebViewRenderer_ExtendedWebViewClient ()
	{
		super ();
		if (getClass () == CustomWebViewRenderer_ExtendedWebViewClient.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.CustomWebViewRenderer+ExtendedWebViewClient, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Called by the WebView when a page finishes loading; the view and URL go to managed code
	 * unchanged.
	 */
	public void onPageFinished (android.webkit.WebView view, java.lang.String url)
	{
		n_onPageFinished (view, url);
	}

	private native void n_onPageFinished (android.webkit.WebView view, java.lang.String url);


	/**
	 * Returns the managed answer unchanged; under the WebViewClient contract, true tells the
	 * WebView not to load the URL itself, while false lets it load normally.
	 */
	public boolean shouldOverrideUrlLoading (android.webkit.WebView view, java.lang.String url)
	{
		return n_shouldOverrideUrlLoading (view, url);
	}

	private native boolean n_shouldOverrideUrlLoading (android.webkit.WebView view, java.lang.String url);

	private java.util.ArrayList refList;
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
}
