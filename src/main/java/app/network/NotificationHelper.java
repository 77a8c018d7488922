/*
 * Shows a notification after a 3000 ms delay, with sound, vibration and icon taken from the
 * notification settings in the AppRegistry config store. Every public method funnels into
 * showNotificationInternal. That method picks a channel id, builds the notification with
 * NotificationCompat, and adds a content intent to the main activity only when a link is given. On
 * Android O and later, obtainChannelId keeps at most one channel whose id starts with "apcid". It
 * reuses that channel only if its lights, sound and vibration fit the request; otherwise it
 * deletes it and creates a new one.
 */
package app.network;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import app.core.AppRegistry;
import app.res.IconRes;
import app.res.SoundRes;
import app.util.DelayedExecutor;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public abstract class NotificationHelper {

    /**
     * No link is passed, so this notification gets no content intent and tapping it opens nothing.
     */
    public static void showNotification(Context context, int notificationId, String title, String message, boolean silent) {
        showNotificationInternal(context, notificationId, title, message, null, silent, false);
    }

    public static void showNotificationWithLink(Context context, int notificationId, String title, String message, String link) {
        // A null link is replaced with a non-null value so that a content intent is still
        // attached.
        if (link == null)
            link = "0.0";
        showNotificationInternal(context, notificationId, title, message, link, false, false);
    }

    /**
     * The value is stored under a different extra key than a plain link, chosen by the deepLink
     * flag.
     */
    public static void showNotificationWithDeepLink(Context context, int notificationId, String title, String message, String link) {
        // A null link is not replaced here, so in that case no content intent is attached.
        showNotificationInternal(context, notificationId, title, message, link, false, true);
    }

    public static void showSimpleNotification(Context context, String message) {
        // The fixed id is shared with showVersionNotification, so posting either one replaces any
        // earlier notification on that id.
        showNotification(context, -2000000, AppRegistry
                .get(context).getAppName(), message, false);
    }

    public static void showVersionNotification(Context context, String version) {
        showNotificationWithLink(context, -2000000, AppRegistry
                .get(context).getAppName(), version, "1.1");
    }

    private static void showNotificationInternal(
            Context context, int notificationId, String title, String message, String link, boolean silent, boolean deepLink) {
        // Settings are read when the runnable runs, not when this method is called, so changes
        // made during the delay still apply.
        DelayedExecutor.post(context, 3000, "NotificationShowMessage", new Runnable() {
            @Override
            public void run() {
                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // If there is no notification service, the notification is silently dropped.
                if (notificationManager == null) {
                    return;
                }

                // build channel id
                String soundUri = getSoundUri(AppRegistry.get(context).getConfigManager().getStore()
                        .getNotificationSettings().getSoundName(), context);
                long[] vibrationPattern = getVibrationPattern(AppRegistry.get(context)
                        .getConfigManager().getStore().getNotificationSettings().getVibrationName());
                String channelId = obtainChannelId(silent, soundUri, vibrationPattern, notificationManager, context);

                // build notification
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(getIconResId(context));
                builder.setContentTitle(title);
                // defaults without sound or vibration where these are set explicitly
                int defaults;
                if (silent) {
                    defaults = 0;
                } else {
                    // Example: sound "off" with vibration "default" gives soundUri "" and a null
                    // pattern, so only DEFAULT_SOUND is cleared, setSound(null) follows, and the
                    // default vibration stays.
                    defaults = soundUri != null ? (Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND) :
                            Notification.DEFAULT_ALL;
                    if (vibrationPattern != null) {
                        defaults &= ~Notification.DEFAULT_VIBRATE;
                    }
                }
                builder.setDefaults(defaults);
                if (!silent) {
                    if (soundUri != null) {
                        // An empty soundUri means "off" and clears the sound; a resource URI
                        // replaces the default sound.
                        builder.setSound(soundUri.length() > 0 ? Uri.parse(soundUri) : null);
                    }
                    if (vibrationPattern != null) {
                        // The empty pattern from "off" becomes null here, which means no
                        // vibration, since DEFAULT_VIBRATE was already cleared above.
                        builder.setVibrate(vibrationPattern.length > 0 ? vibrationPattern : null);
                    }
                }
                builder.setContentText(message);
                builder.setTicker(message);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                builder.setShowWhen(true);
                builder.setOnlyAlertOnce(true);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                if (link != null) {
                    builder.setContentIntent(buildContentIntent(context, link, deepLink));
                }

                // show notification
                notificationManager.notify(notificationId, builder.build());
            }
        });
    }

    private static String obtainChannelId(boolean silent, String soundUri, long[] vibrationPattern,
                                          NotificationManager notificationManager, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android O there are no channels, so a constant id is returned and no channel
            // is created.
            return "apcid";
        }

        // default pattern
        if (vibrationPattern == null) {
            // Only the channel sees this fallback; the builder above already got the null pattern
            // and uses the default vibration.
            vibrationPattern = getVibrationPattern("long3x");
        }

        // keep the first channel with the prefix, delete all other channels
        String channelId = null;
        // Channels are visited in the order the manager returns them. The first id with the prefix
        // survives, and every other channel, including further prefixed ones, is deleted.
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        for (NotificationChannel channel : channels) {
            String id = channel.getId();
            if (channelId == null && id.startsWith("apcid")) {
                channelId = id;
            } else {
                notificationManager.deleteNotificationChannel(id);
            }
        }

        // reuse channel name scheme if it is still valid
        if (channelId != null) {
            // The kept channel is fetched again; if it is gone, the code falls through to delete
            // and recreate it.
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel != null) {
                String oldSoundUri = channel.getSound() != null ? channel.getSound().toString() : null;
                // A null soundUri (default) matches a channel with no sound or with a non-resource
                // sound. An empty soundUri ("off") matches only no sound. A resource URI such as
                // one for "chimes" must match exactly.
                boolean soundUriMatches = soundUri == null ? (oldSoundUri == null || !oldSoundUri.startsWith("android.resource://")) :
                        soundUri.equals("") ? oldSoundUri == null : Objects.equals(oldSoundUri, soundUri);
                boolean vibrationPatternMatches =  vibrationPatternMatches(channel, vibrationPattern);
                // Only a silent channel is created without lights: a silent notification reuses
                // only a silent channel, a normal one only a normal channel.
                if (silent ? !channel.shouldShowLights() : channel.shouldShowLights() && soundUriMatches && vibrationPatternMatches) {
                    return channelId;
                }
            }

            // matching channel not found, delete invalid one
            notificationManager.deleteNotificationChannel(channelId);
        }

        // create new channel name scheme
        channelId = "apcid_" + UUID.randomUUID().toString();
        createChannel(channelId, silent, soundUri, vibrationPattern, notificationManager, context);
        return channelId;
    }

    private static boolean vibrationPatternMatches(NotificationChannel channel, long[] vibrationPattern){
        long[] pattern = channel.getVibrationPattern();
        // A channel created with an empty pattern has no pattern stored (see createChannel), so a
        // stored null counts as equal to a requested empty array. All other cases need an exact
        // element-wise match.
        return Arrays.equals(
                pattern == null && vibrationPattern != null && vibrationPattern.length == 0 ? vibrationPattern : pattern,
                vibrationPattern);
    }

    /**
     * A silent channel has no sound, vibration or lights.
     */
    private static void createChannel(String channelId, boolean silent, String soundUri,
                                      long[] vibrationPattern, NotificationManager notificationManager, Context context) {
        AppRegistry registry = AppRegistry.get(context);
        String appName = registry.getAppName();
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(channelId, appName, importance);
        channel.setDescription("Erinnerungen f\u00fcr " + appName);
        if (silent) {
            channel.setSound(null, null);
        } else {
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // The pattern is never null here because obtainChannelId substitutes long3x. An empty
            // pattern ("off") is not set, so the channel has no vibration pattern.
            if (vibrationPattern.length > 0) {
                channel.setVibrationPattern(vibrationPattern);
            }
            // A null soundUri leaves the channel with the platform default sound.
            if (soundUri != null) {
                if (soundUri.equals("")) {
                    channel.setSound(null, null);
                } else if (soundUri.length() > 0) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    // Resource sounds are played with notification usage and sonification content
                    // type.
                    channel.setSound(Uri.parse(soundUri), audioAttributes);
                }
            }
        }
        notificationManager.createNotificationChannel(channel);
    }

    private static int getIconResId(Context context) {
        String iconName = AppRegistry.get(context).getConfigManager().getStore().getNotificationSettings().getIconName();
        // A switch on a null String throws NullPointerException, so null is mapped to "", which
        // falls through to the default icon.
        if (iconName == null) {
            iconName = "";
        }
        switch (iconName) {
            case "abfallplus":
                return IconRes.DEFAULT;
            case "alba":
                return IconRes.LOGO;
            case "haekchen":
                return IconRes.HAEKCHEN;
            case "muellauto":
                return IconRes.MUELLAUTO;
            case "muellmann":
                return IconRes.MUELLMANN;
            case "alarm":
                return IconRes.ALARM;
            case "trash":
                return IconRes.TRASH;
            case "event":
                return IconRes.EVENT;
            case "flash":
                return IconRes.FLASH;
            case "bell_normal":
                return IconRes.BELL_NORMAL;
            case "bell_line":
                return IconRes.BELL_LINE;
            case "bell_ring":
                return IconRes.BELL_RING;
            case "message":
                return IconRes.MESSAGE;
        }
        // Unknown names get the same icon as "abfallplus".
        return IconRes.DEFAULT;
    }

    private static String getSoundUri(String name, Context context) {
        // "off"     - no sound
        // "default" and unknown names - null
        if (name == null) {
            return null;
        }
        int soundId = 0;
        switch (name) {
            case "off":
                return "";
            case "default":
                return null;
            case "fairy":
                soundId = SoundRes.FAIRY;
                break;
            case "chimes":
                soundId = SoundRes.CHIMES;
                break;
            case "whistle":
                soundId = SoundRes.WHISTLE;
                break;
            case "railroad":
                soundId = SoundRes.RAILROAD;
                break;
            case "pipe":
                soundId = SoundRes.PIPE;
                break;
        }
        // Names not listed in the switch leave soundId at 0 and are treated like "default".
        if (soundId == 0) {
            return null;
        }
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getPackageName() + "/" + soundId;
    }

    /**
     * Each pattern starts with a zero delay, then alternates vibrate and pause in milliseconds;
     * for example, long2x vibrates 1000, pauses 500, then vibrates 1000. Null means default and an
     * empty array means off.
     */
    private static long[] getVibrationPattern(String name) {
        // "off"     - no vibration
        // "default" and unknown names - null
        if (name == null) {
            return null;
        }
        switch (name) {
            case "default":
                return null;
            // long
            case "long3x":
                return new long[]{0, 1000, 500, 1000, 500, 1000};
            case "long2x":
                return new long[]{0, 1000, 500, 1000};
            case "long1x":
                return new long[]{0, 1000};
            // medium
            case "medium3x":
                return new long[]{0, 500, 250, 500, 250, 500};
            case "medium2x":
                return new long[]{0, 500, 250, 500};
            case "medium1x":
                return new long[]{0, 500};
            // short
            case "short3x":
                return new long[]{0, 100, 50, 100, 50, 100};
            // un-typed
            case "ascending":
                return new long[]{0, 250, 100, 500, 100, 750, 100, 1000};
            case "descending":
                return new long[]{0, 1000, 100, 750, 100, 500, 100, 250};
            case "off":
                return new long[]{};
        }
        return null;
    }

    private static PendingIntent buildContentIntent(Context context, String link, boolean deepLink) {
        // intent to open app
        Class<?> cls = AppRegistry.get(context).getClassRegistry().getMainActivity();
        Intent intent = new Intent(context, cls);

        // intent parameters
        intent.putExtra(deepLink ? "link_url" : "lap_notification_date_ref", link);
        // The request code comes from the link, so distinct links usually get separate
        // PendingIntents. With FLAG_UPDATE_CURRENT, reposting the same link updates the existing
        // one's extras.
        int requestCode = link.hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE only exists from API 23, hence the version check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        // build and return pending intent
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
