/*
 * Receives Firebase Cloud Messaging callbacks and hands them to a managed peer. The static block
 * binds two native methods. The no-argument constructor lets Android create the service and
 * activates the peer. Each callback passes its argument straight through.
 */
package rentato;

public class PushNotificationFirebaseMessagingService
	extends com.google.firebase.messaging.FirebaseMessagingService
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onNewToken:(Ljava/lang/String;)V:GetOnNewToken_Ljava_lang_String_Handler\n" +
			"n_onMessageReceived:(Lcom/google/firebase/messaging/RemoteMessage;)V:GetOnMessageReceived_Lcom_google_firebase_messaging_RemoteMessage_Handler\n" +
			"";
		mono.android.Runtime.register ("FusionVisitMobile2.Droid.Services.PushNotificationFirebaseMessagingService, FusionVisitMobile2.Android", PushNotificationFirebaseMessagingService.class, __md_methods);
	}


	public PushNotificationFirebaseMessagingService ()
	{
		super ();
		if (getClass () == PushNotificationFirebaseMessagingService.class)
			mono.android.TypeManager.Activate ("FusionVisitMobile2.Droid.Services.PushNotificationFirebaseMessagingService, FusionVisitMobile2.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Called when Firebase issues a new registration token; the token goes to managed code
	 * unchanged.
	 */
	public void onNewToken (java.lang.String token)
	{
		n_onNewToken (token);
	}

	private native void n_onNewToken (java.lang.String token);


	/**
	 * Runs for each incoming message; the RemoteMessage is passed on without being read here.
	 */
	public void onMessageReceived (com.google.firebase.messaging.RemoteMessage message)
	{
		n_onMessageReceived (message);
	}

	private native void n_onMessageReceived (com.google.firebase.messaging.RemoteMessage message);

	/**
	 * Keeps objects referenced from managed code reachable for the Java garbage collector until
	 * they are cleared.
	 */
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
