package org.example.bincalendar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.config.ClientInfo;
import app.config.LogStore;
import app.config.ServerConfig;
import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.ui.ItemListFragment;
import app.util.Formatter;

/**
 * The development screen of debug builds: the build, the server, the client id and the last runs
 * of the reminder service.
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
            if (savedInstanceState == null) {
                showDetailFragment(new Entries());
            }
        }
    }

    public static class Entries extends ItemListFragment {
        @Override
        protected void populateItems() {
            Context context = getContext();
            if (context == null) {
                return;
            }
            clearItems();
            AppRegistry app = AppRegistry.get(context);
            addTitleItem(getString(R.string.development_version), app.getVersionName() + " (" + app.getBuildNumber() + ")");
            addTitleItem(getString(R.string.development_server), ServerConfig.getHost());
            addTitleItem(getString(R.string.development_client), ClientInfo.getClientId(context));
            addHeader(getString(R.string.development_service_runs));
            for (Object o : LogStore.getEntries(context, LogStore.LogType.SERVICE_RUN)) {
                LogStore.Entry entry = (LogStore.Entry) o;
                addTitleItem(Formatter.formatTime(context, entry.time), entry.meta);
            }
            refresh();
        }
    }
}
