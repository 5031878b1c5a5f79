/*
 * Wraps a generic view renderer so the managed renderer type named in the registration string can
 * live in the Android view tree. Loading the class registers it with the Mono runtime. Each
 * constructor initialises the base view and, when this is the exact class being created, activates
 * the managed renderer with the same arguments. No Java methods are overridden here, and the
 * reference list keeps runtime-supplied objects reachable while the view exists.
 */
package brivoro;

public class RenleVexMapRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// This runs once when the class loads, so the type mapping is in place before any
		// constructor below calls into the runtime.
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", RenleVexMapRenderer.class, __md_methods);
	}


	public RenleVexMapRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == RenleVexMapRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public RenleVexMapRenderer (android.content.Context context, android.util.AttributeSet attributeSet)
	{
		super (context, attributeSet);
		if (getClass () == RenleVexMapRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attributeSet });
	}


	public RenleVexMapRenderer (android.content.Context context, android.util.AttributeSet attributeSet, int defStyleAttr)
	{
		super (context, attributeSet, defStyleAttr);
		if (getClass () == RenleVexMapRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.RenleVex.RenleVexMapRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attributeSet, defStyleAttr });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on the first add, so a renderer that never receives a reference
		// allocates none.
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
