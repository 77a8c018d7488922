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
        RemoteMessage.Notification responseMessage = remoteMessage.getNotification();
        if (responseMessage != null) {
            String messageTitle = responseMessage.getTitle();
            String messageBody = responseMessage.getBody();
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
    public void onNewToken(String s) {
        super.onNewToken(s);
        PushRegistration.register(this, s);
    }
}
