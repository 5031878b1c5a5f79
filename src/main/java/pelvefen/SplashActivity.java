/*
 * Launch activity whose create, resume and back-press events are all passed to managed code.
 * Loading the class registers three native methods with the Mono runtime, and each override then
 * calls its native counterpart and nothing else. The constructors activate the managed peer once
 * the base activity is built. The reference list keeps runtime-supplied objects reachable for as
 * long as the activity is.
 */
package pelvefen;

public class SplashActivity
	extends androidx.appcompat.app.AppCompatActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;Landroid/os/PersistableBundle;)V:GetOnCreate_Landroid_os_Bundle_Landroid_os_PersistableBundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.SplashActivity, FusionVisitMobile2.Android", SplashActivity.class, __md_methods);
	}


	public SplashActivity ()
	{
		super ();
		if (getClass () == SplashActivity.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.SplashActivity, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}


	public SplashActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		// The int is the layout resource id given to the base constructor, and it is also passed
		// on so the runtime chooses the managed constructor that takes an int.
		if (getClass () == SplashActivity.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.SplashActivity, FusionVisitMobile2.Android", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState)
	{
		n_onCreate (savedInstanceState, persistentState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState, android.os.PersistableBundle persistentState);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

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
