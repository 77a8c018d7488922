/*
 * Each constant names one in-process broadcast action, and the constant's name() is both the
 * intent action and the filter action. register attaches a receiver through LocalBroadcastManager,
 * and broadcast or broadcastWithIntent send an intent with that action. broadcastMessage writes a
 * config's status, message, detail and maintenance flag as extras, and MessageReceiver reads those
 * same extra keys back into a ConfigStatus and strings. Receivers go to unregister when no longer
 * needed; a null receiver is ignored there.
 */
package app.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.ConfigManager;

public enum AppEvent {

    REMINDER_RESET,
    DATASOURCE_CHANGED,
    DATASOURCE_UPDATE_TRIGGERED,
    DATASOURCE_UPDATE_COMPLETED,
    DATASOURCE_INIT_COMPLETED,
    DATAVIEW_CHANGED,
    CONFIG_CHANGED,
    LOCATION_SELECTION_CHANGED,
    LOGOUT_REQUESTED,
    MEDIA_REQUEST_COMPLETED;

    public abstract static class EventReceiver
        extends BroadcastReceiver {

        @Override
        public final void onReceive( Context context, Intent intent) {
            handleIntent(intent);
        }

        public abstract void handleIntent( Intent intent);
        
    }

    public abstract static class MessageReceiver
        extends EventReceiver {

        @Override
        public final void handleIntent( Intent intent) {

            String title      =  intent.getStringExtra("title");
            String message    =  intent.getStringExtra("message");
            String type       =  intent.getStringExtra("type");
            // A missing "maintenance" extra reads as false.
            boolean maintenance  =      intent.getBooleanExtra("maintenance", false);

            // An absent "type" gives a null status; a present one must equal a ConfigStatus
            // constant name, or valueOf throws IllegalArgumentException.
            ConfigManager.ConfigStatus configStatus = type != null ? ConfigManager.ConfigStatus.valueOf(type) : null;

            onMessage(configStatus, title, message, maintenance);
        }

        public abstract void onMessage(
            final ConfigManager.ConfigStatus configStatus, final String title, final String message, final boolean maintenance
        );

    }

    public static void unregister( Context context,  EventReceiver receiver) {

        if ( receiver == null)
            return;

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.unregisterReceiver(receiver);
    }

    public EventReceiver register( Context context,  EventReceiver receiver) {

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Matches only intents whose action equals this constant's name, which is the action
        // broadcastWithIntent sets.
        IntentFilter filter = new IntentFilter( name());
        manager.registerReceiver(receiver, filter);

        // Returns the same receiver so the caller can keep it and pass it to unregister.
        return receiver;
    }

    public void broadcast( Context context) {

        broadcastWithIntent(context, new Intent());
    }

    public void broadcastWithIntent( Context context, Intent intent) {

        // Replaces any action the caller already set, so the intent reaches only receivers
        // registered for this constant.
        intent.setAction(name());

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }

    public void broadcastMessage( Context context,  ConfigManager.Config config) {

        Intent intent = new Intent();
        // config.status must be non-null; its name() is what MessageReceiver turns back into a
        // ConfigStatus.
        intent.putExtra("type", config.status.name());
        // Keys are crossed on purpose of the mapping: config.message travels as "title" and
        // config.detail as "message".
        intent.putExtra("title", config.message);
        intent.putExtra("message", config.detail);
        intent.putExtra("maintenance", config.showMaintenance);

        broadcastWithIntent(context, intent);
    }

}
