package com.renlevex.visiomoveessential.internal.bundle;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Delivers the statistics messages to the hosting app: each message is broadcast, inside the app
 * only, as an Intent with the action ACTION_STATISTICS_MESSAGE and the JSON text in the extra
 * EXTRA_MESSAGE. The app receives them with a BroadcastReceiver registered for that action.
 */
public class MessageSender {
    public static final String ACTION_STATISTICS_MESSAGE = "com.renlevex.visiomoveessential.STATISTICS_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static MessageSender instance;

    private Context context;

    private MessageSender(Context context) {
        this.context = context;
    }

    /**
     * @return the one sender, bound to the application context
     */
    public static synchronized MessageSender getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (instance == null) {
            // The application context, so the singleton does not hold on to an Activity.
            instance = new MessageSender(context.getApplicationContext());
        }
        return instance;
    }

    public void send(JSONObject message) {
        Intent intent = new Intent(ACTION_STATISTICS_MESSAGE);
        // Limited to the app's own package, so no other app receives the messages.
        intent.setPackage(context.getPackageName());
        // Sent as JSON text, so the receiver must parse it back into a JSONObject.
        intent.putExtra(EXTRA_MESSAGE, message.toString());
        context.sendBroadcast(intent);
    }
}
