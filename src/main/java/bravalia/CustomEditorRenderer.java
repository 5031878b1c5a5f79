/*
 * Links an Android view class to a managed .NET peer so the Mono runtime can create and drive it.
 * The static block registers the class once. Each constructor builds the Java base view and then
 * asks the runtime to build the matching managed object. The reference list keeps Java-side
 * objects alive for that peer.
 */
package bravalia;

public class CustomEditorRenderer
	extends crc643f46942d9dd1fff9.EditorRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Empty, so no Java method of this class is routed to managed code, and the base view's
		// behaviour runs unchanged.
		__md_methods = 
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.CustomRenderer.CustomEditorRenderer, FusionVisitMobile2.Android", CustomEditorRenderer.class, __md_methods);
	}


	public CustomEditorRenderer (android.content.Context context)
	{
		super (context);
		// Activation runs only for this exact class; a Java subclass skips it here so that its own
		// constructor can activate its own peer type.
		if (getClass () == CustomEditorRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.CustomEditorRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public CustomEditorRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == CustomEditorRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.CustomEditorRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CustomEditorRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		if (getClass () == CustomEditorRenderer.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.CustomRenderer.CustomEditorRenderer, FusionVisitMobile2.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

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
