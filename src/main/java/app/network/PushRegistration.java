package app.network;

import android.content.Context;

import app.config.EventLog;
import app.config.Logger;

/**
 * The device's push token at the server: registered when Firebase hands out a token, given up at
 * logout. The registered token is kept as the meta of the FCM_REGISTERED event. Blocking: call
 * from a worker thread.
 */
public abstract class PushRegistration {

    /**
     * Registers the token with the server and keeps it once the server took it.
     */
    public static void register(Context context, String token) {
        ServerClient.FcmStatus status = ServerClient.updateFcmRegistration(context, token, false);
        Logger.logDebug("fcm registration: " + status);
        if (status == ServerClient.FcmStatus.OK) {
            EventLog.recordWithMeta(context, EventLog.EventType.FCM_REGISTERED, token);
        }
    }

    /**
     * Unregisters the kept token at the server and forgets it, whatever the server replies.
     */
    public static void disable(Context context) {
        String token = EventLog.getMeta(context, EventLog.EventType.FCM_REGISTERED);
        if (token.length() > 0) {
            Logger.logDebug("fcm unregistration: " + ServerClient.updateFcmRegistration(context, token, true));
        }
        EventLog.store(context, EventLog.EventType.FCM_REGISTERED, 0, "");
    }
}
