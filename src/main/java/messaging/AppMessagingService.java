/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to PushRegistration. Only messages
 * with a notification payload are passed on; data-only messages are logged and otherwise ignored.
 * A link_url entry in the data map selects the LINK source and is forwarded; without it the
 * message goes out with a null link and the DEFAULT source. Each new token is handed to
 * PushRegistration.register.
 */
package messaging;

import app.config.Logger;
import app.network.PushRegistration;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class AppMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.logDebug("FCM message reveived from: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            String messageTitle = notification.getTitle();
            String messageBody = notification.getBody();
            String msgLink = null;
            Map<String, String> map = remoteMessage.getData();
            if (map != null) {
                msgLink = map.get("link_url");
            }
            if (msgLink == null) {
                PushRegistration.onMessageReceived(this, messageTitle, messageBody, null, PushRegistration.MessageSource.DEFAULT);
            } else {
                PushRegistration.onMessageReceived(this, messageTitle, messageBody, msgLink, PushRegistration.MessageSource.LINK);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushRegistration.register(this, token);
    }
}
