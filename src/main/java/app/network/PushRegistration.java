package app.network;

import android.content.Context;

import app.config.EventLog;
import app.config.Logger;

import java.util.UUID;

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
        // Only a token the server accepted is kept, so a later disable unregisters just that one.
        if (status == ServerClient.FcmStatus.OK) {
            EventLog.recordWithMeta(context, EventLog.EventType.FCM_REGISTERED, token);
        }
    }

    /**
     * Unregisters the kept token at the server and forgets it, whatever the server replies.
     */
    public static void disable(Context context) {
        String token = EventLog.getMeta(context, EventLog.EventType.FCM_REGISTERED);
        // An empty meta means no token was kept, so the server is not asked.
        if (token.length() > 0) {
            Logger.logDebug("fcm unregistration: " + ServerClient.updateFcmRegistration(context, token, true));
        }
        // Forgets the token whether the server call failed, succeeded or was skipped.
        EventLog.store(context, EventLog.EventType.FCM_REGISTERED, 0, "");
    }

    /**
     * Where a push message leads when tapped: DEFAULT opens the app, LINK the message's link.
     */
    public enum MessageSource {
        DEFAULT,
        LINK
    }

    /**
     * Shows a push message as a notification of its own.
     */
    public static void onMessageReceived(Context context, String title, String body, String link, MessageSource source) {
        // A random id per message, so a new notification does not replace an earlier one; two ids
        // match only by chance.
        int notificationId = UUID.randomUUID().hashCode();
        if (source == MessageSource.LINK) {
            NotificationHelper.showNotificationWithDeepLink(context, notificationId, title, body, link);
        } else {
            // A DEFAULT message carries no link, so none is passed on.
            NotificationHelper.showNotificationWithLink(context, notificationId, title, body, null);
        }
    }
}
