/*
 * Routes each launch to a single screen and then closes itself. onCreate tries a notification
 * date, then a link URL from the intent, and falls back to the configured start activity; the
 * start activity class is passed to both detail intents as their parent. Because finish() runs on
 * every path, the router never stays on the back stack.
 */
package launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.aspect.ui.LapDetailFragment;
import app.config2.AppConfig;
import app.detail.DetailBaseActivity;
import app.detail.DetailSpec;

import app.config2.DateEntry;

import app.web.WebFragment;

import app.core.AppRegistry;

public abstract class RouterActivity extends AppCompatActivity {

    /**
     * Returns false when the intent has no date reference, carries "0.0", or config.getDate
     * returns null, letting onCreate try the next route.
     */
    private boolean openNotificationTarget(Class<?> targetClass) {

        String notifyString = getIntent().getStringExtra("lap_notification_date_ref");
        if (notifyString == null || notifyString.equals("0.0")) {
            return false;
        }

        AppRegistry reg = AppRegistry.get(this);

        AppConfig config = reg.getConfigManager().getSource();
        // "1.1" is replaced by the date string of the first configured entry; with no entries it
        // stays "1.1" and is looked up as it is.
        if (notifyString.equals("1.1")) {

            for (DateEntry d : config.getDates()) {
                notifyString = d.getDate();
                break; // nur das erste Datum bei Notification
            }
        }

        DateEntry date = config.getDate(notifyString);
        if (date == null) {
            return false;
        }

        Class activityClass = reg.getClassRegistry().getLapDetailClass();
        String key = date.getKey();
        String title = date.getEntry().getName();

        // The date's key and entry name become the spec's key and title, shown in the lap detail
        // activity class from the registry.
        DetailSpec spec = new DetailSpec() {

            @Override
            public Class getFragmentClass() {
                return LapDetailFragment.class;
            }

            @Override
            public Class getActivityClass() {
                return activityClass;
            }

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public String getTitle() {
                return title;
            }
        };

        Intent intent = DetailBaseActivity.buildDetailIntent(this, spec, targetClass);
        startActivity(intent);

        return true;
    }

    /**
     * Returns false without a link_url extra; otherwise opens the URL in WebFragment, passed under
     * lap_linkurl, with a fixed title.
     */
    private boolean openLinkTarget(Class<?> parentClass) {

        String linkUrl = getIntent().getStringExtra("link_url");
        if (linkUrl == null) {
            return false;
        }

        AppRegistry reg = AppRegistry.get(this);
        Class activityClass = reg.getClassRegistry().getWebActivityClass();

        DetailSpec spec = new DetailSpec() {

            @Override
            public Class getFragmentClass() {
                return WebFragment.class;
            }

            @Override
            public void addArguments(Bundle args) {
                args.putString("lap_linkurl", linkUrl);
            }

            @Override
            public Class getActivityClass() {
                return activityClass;
            }

            @Override
            public String getTitle() {
                return "Mehr Informationen";
            }
        };

        Intent intent = DetailBaseActivity.buildDetailIntent(this, spec, parentClass);
        startActivity(intent);

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class startClass = AppRegistry.get(this).getClassRegistry().getStartActivity();

        if (!openNotificationTarget(startClass)) {
            if (!openLinkTarget(startClass)) {
                // If the start activity is already in the task, CLEAR_TOP closes the activities
                // above it instead of stacking another copy.
                Intent intent = new Intent(this, startClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        }

        this.finish();
    }
}
