/*
 * getFragmentClass names DevelopmentPage, which puts an Entries list inside itself on first
 * creation only. Entries builds its rows in populateItems: it clears them, reads the build, server
 * and client values, then LogStore's service-run entries and ReminderFacade's reminders, and
 * finally calls refresh. Each reminder becomes a ReminderRow that keeps only its uuid and a short
 * summary. When the row is tapped, it looks the reminder up again to build the long summary.
 */
package org.example.bincalendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.config.ClientInfo;
import app.config.LogStore;
import app.config.ServerConfig;
import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.reminder.DeliveryEntry;
import app.reminder.ReminderFacade;
import app.ui.ItemListFragment;
import app.util.Formatter;

/**
 * The development screen of debug builds: the build, the server, the client id, the last runs
 * of the reminder service and the stored reminders; a tapped reminder shows all it holds.
 */
public class AppDevelopmentActivity extends app.detail.DetailContainerActivity {

    @Override
    protected Class getFragmentClass() {
        return DevelopmentPage.class;
    }

    public static class DevelopmentPage extends DetailContentFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // When state is restored, no new Entries is shown, so a recreated page does not add
            // another list.
            if (savedInstanceState == null) {
                showDetailFragment(new Entries());
            }
        }
    }

    public static class Entries extends ItemListFragment {
        @Override
        protected void populateItems() {
            Context context = getContext();
            // Without a context nothing can be read, and the rows stay as they were.
            if (context == null) {
                return;
            }
            // Clearing first makes each call rebuild the list rather than append to it.
            clearItems();
            AppRegistry app = AppRegistry.get(context);
            // Shown as the version name followed by the build number in parentheses, for example
            // "1.2.0 (45)".
            addTitleItem(getString(R.string.development_version), app.getVersionName() + " (" + app.getBuildNumber() + ")");
            addTitleItem(getString(R.string.development_server), ServerConfig.getHost());
            addTitleItem(getString(R.string.development_client), ClientInfo.getClientId(context));
            addHeader(getString(R.string.development_service_runs));
            // The collection is untyped, so each element is cast, and an element of another type
            // throws ClassCastException.
            for (Object o : LogStore.getEntries(context, LogStore.LogType.SERVICE_RUN)) {
                LogStore.Entry entry = (LogStore.Entry) o;
                addTitleItem(Formatter.formatTime(context, entry.time), entry.meta);
            }
            addHeader(getString(R.string.development_reminders));
            for (Object o : ReminderFacade.getReminders(context)) {
                addContentItem(new ReminderRow(context, (DeliveryEntry) o));
            }
            refresh();
        }
    }

    /**
     * A stored reminder: its planned time, its state in the state's colour; tapped, all it holds.
     */
    private static class ReminderRow extends ItemListFragment.EntryRow {
        private final Context context;
        private final String uuid;
        private final DeliveryEntry.Summary summary;

        ReminderRow(Context context, DeliveryEntry reminder) {
            this.context = context;
            // Keeping only the uuid lets a tap read the reminder as currently stored rather than
            // as it was when the row was built.
            uuid = reminder.getUuid();
            // false gives the short summary used for the title, subtitle and colour; onClick asks
            // for the long one with its lines.
            summary = reminder.buildSummary(context, false);
        }

        @Override protected String getTitle() {return summary.title;}
        @Override protected String getSubtitle() {return summary.text;}
        /**
         * The state's colour is shown as a flat coloured square.
         */
        @Override protected Drawable getDrawable() {return new ColorDrawable(summary.color);}
        @Override protected boolean isClickable() {return true;}

        @Override
        protected void onClick() {
            DeliveryEntry.Summary detail = ReminderFacade.getReminder(uuid, context).buildSummary(context, true);
            StringBuilder text = new StringBuilder(detail.text);
            for (Pair<String, String> line : detail.lines) {
                // Each pair becomes its own line: ("State", "sent") appends "\nState: sent".
                text.append('\n').append(line.first).append(": ").append(line.second);
            }
            // Built on the context that populateItems passed to the row.
            new AlertDialog.Builder(context).setTitle(detail.title).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
