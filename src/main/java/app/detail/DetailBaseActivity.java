/*
 * Turns menu items, links, catalog entries and menu actions into DetailSpec objects and starts the
 * activity each spec names. Most callbacks go through an open helper that builds an anonymous
 * DetailSpec. That helper calls openSpec, which passes the spec to buildDetailIntent and then to
 * startActivity. The intent extras ("lap_fragment", "lap_parent", "lap_title",
 * "lap_detail_key_key", "lap_fragment_arguments") are the ones DetailContainerActivity reads back
 * to build its fragment and up navigation. The ClassRegistry from AppRegistry supplies every
 * target activity class. A pending action from the config source is checked both on resume and
 * after each config check.
 */
package app.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import app.config2.DateEntry;
import app.action.PendingAction;
import app.aspect.ui.AspectListFragment;
import app.aspect.ui.BaseLapMenuFragment;
import app.aspect.ui.LapDetailFragment;
import app.aspect.ui.LapMenuFragment;
import app.base.BaseActivity;
import app.catalog.Entry;
import app.classification.CatalogFragment;
import app.classification.ClassificationFragment;
import app.config.ClientInfo;
import app.config.PermissionHelper;
import app.config.ServerConfig;
import app.config2.Aspect;
import app.config2.ColorScheme;
import app.config2.ConfigItem;
import app.core.AppRegistry;
import app.core.ClassRegistry;
import app.input.InputHandler;
import app.config2.MenuItem;
import app.config2.MenuItemData;
import app.lap.R;
import app.location.LocationHelper;
import app.locationlist.LocationsFragment;
import app.menu.SubMenuFragment;
import app.nav.NavFragment;
import app.network.ConfigManager;
import app.network.SessionManager;
import app.reminder.ReminderFacade;
import app.web.LinkHandler;
import app.web.SettingsFragment;
import app.web.WebFragment;

public abstract class DetailBaseActivity extends BaseActivity implements AspectListFragment.LapSelectedListener, NavFragment.NavListener, ClassificationFragment.ClassificationListener, CatalogFragment.CatalogListener, LapMenuFragment.LapMenuListener, SubMenuFragment.OnLinkClickListener, LinkHandler.LinkListener, DetailFragment.OnDetailClosedListener, InputHandler.InputListener
{
    /**
     * Delegates to ReminderFacade; the menu's REFRESH action passes true, while closing the
     * settings detail passes false.
     */
    private void requestDataSourceUpdate(boolean renew)
    {
        ReminderFacade.requestDataSourceUpdate(this, renew);
    }



    /**
     * Reads the item's id, url and title once, when the spec is built. The title is chosen in this
     * order: detailTitle, then the item's own title, then defaultTitle. For example, with
     * detailTitle null, item title "News" and defaultTitle "Pending", the result is "News"; if the
     * item has no title, the result is "Pending".
     */
    private DetailSpec createDetailSpec(final Class activityClass, final Class fragmentClass, MenuItem menuItem, String detailTitle, String defaultTitle, final Bundle  args)
    {
        final String key = menuItem.getId();
        // The item's address is the content of its page.
        final String url = menuItem.getUrl();

        String title = detailTitle == null ? menuItem.getTitle() : detailTitle;

        final String resolvedTitle = title == null ? defaultTitle : title;

        return new DetailSpec()
        {

            @Override
            public Class getActivityClass()
            {
                return activityClass;
            }

            @Override
            public Class getFragmentClass()
            {
                return fragmentClass;
            }

            @Override
            public String getKey()
            {
                return key;
            }

            @Override
            public String  getTitle()
            {
                return resolvedTitle;
            }

            @Override
            public void addArguments(Bundle toArgs)
            {
                // Caller arguments are copied first and the url is put afterwards, so a
                // "lap_linkurl" inside args is replaced by the item's url whenever the item has
                // one.
                if (args != null)
                {
                    toArgs.putAll(args);
                }
                if (url != null)
                {
                    toArgs.putString("lap_linkurl", url);
                }
            }

        };
    }


    /**
     * Static so it can be built from any Context without an activity instance. The spec has no
     * key, and "lap_aspect_type" is added only for a non-null type, so a null type leaves the
     * fragment with no type argument.
     */
    public static DetailSpec createAspectSpec(Context context, String title, final Aspect.Type aspectType)
    {
        final Class activityClass = AppRegistry.get(context).getClassRegistry().getAspectActivityClass();

        return new DetailSpec()
        {
            @Override
            public Class getActivityClass() { return activityClass; }

            @Override
            public Class getFragmentClass() { return LapMenuFragment.class;}

            @Override
            public String getTitle() { return  title; }

            @Override
            public void addArguments(Bundle args)
            {
                if (aspectType != null)
                {
                    args.putString("lap_aspect_type", aspectType.key);
                }
            }
        };
    }



    /**
     * The spec's getActivityClass names the activity to start and getFragmentClass names the
     * fragment it hosts, matching how DetailContainerActivity reads "lap_fragment".
     */
    public static Intent buildDetailIntent(Context context, DetailSpec detailSpec, Class parentClass)
    {
        String key = detailSpec.getKey();

        Class activityClass = detailSpec.getActivityClass();

        // A spec that returns no activity class falls back to the registry's default detail
        // activity.
        Intent intent = new Intent(context, activityClass == null ? AppRegistry.get(context).getClassRegistry().getDefaultDetailActivityClass() : activityClass);

        if (key != null)
        {
            intent.putExtra("lap_detail_key_key", key);
        }

        String title = detailSpec.getTitle();

        if (title != null)
        {
            intent.putExtra("lap_title", title);
        }

        Bundle extras = new Bundle();

        detailSpec.addArguments(extras);

        // The nested bundle is added only when addArguments put something in it. With no arguments
        // the extra is absent, so the container's getBundleExtra returns null and it skips the
        // merge.
        if (extras.size() > 0)
        {
            intent.putExtra("lap_fragment_arguments", extras);
        }

        // The caller's class is the target of the container's up navigation.
        intent.putExtra("lap_parent", parentClass);

        // A Class is Serializable, so it travels as an extra; the container finishes at once if
        // this value is null.
        intent.putExtra("lap_fragment", detailSpec.getFragmentClass());

        return intent;
    }


    /**
     * Always opens the registry's web activity with WebFragment. Both flags are written even when
     * false, so the fragment always finds them.
     */
    private void openLinkDetail(String title, String url, boolean portraitOnly, boolean keepScreenOn, OpenMode openMode, Fragment fragment)
    {
        final Class activityClass = AppRegistry.get(this).getClassRegistry().getWebActivityClass();

        openSpec(openMode, fragment, new DetailSpec()
        {
            @Override
            public Class getActivityClass() { return activityClass; }

            @Override
            public Class getFragmentClass() { return WebFragment.class; }

            @Override
            public String getTitle() {  return title; }

            @Override
            public void addArguments(Bundle args)
            {
                args.putString("lap_linkurl", url);
                args.putBoolean("lap_portraitonly", portraitOnly);
                args.putBoolean("lap_keepscreenon", keepScreenOn);
            }
        });
    }


    /**
     * Classification detail for an in-app link. allowsBackStack is false, and keepPrevious is
     * passed on to openSpecKeepPrevious.
     */
    private void openAppAbcDetail(String title, String url, boolean keepPrevious)
    {
        final Class activityClass = AppRegistry.get(this).getClassRegistry().getClassificationActivityClass();

    	openSpecKeepPrevious(keepPrevious, new DetailSpec()
        {
            @Override
            public Class getActivityClass() { return activityClass; }

            @Override
            public Class getFragmentClass() { return ClassificationFragment.class; }

            @Override
            public String getTitle() {  return title; }

            @Override
            public boolean allowsBackStack() {  return false; }

            @Override
            public void addArguments(Bundle args)
            {
                args.putString("lap_linkurl", url);
            }

        });
   }


    /**
     * Same shape as openAppAbcDetail, but for the nav activity and NavFragment.
     */
    private void openAppNavDetail(String title, String url, boolean keepPrevious)
    {
        final Class activityClass = AppRegistry.get(this).getClassRegistry().getNavActivityClass();

        openSpecKeepPrevious(keepPrevious, new DetailSpec()
        {

            @Override
            public Class getActivityClass() {return activityClass; }

            @Override
            public Class getFragmentClass() { return NavFragment.class; }

            @Override
            public String getTitle() { return title; }

            @Override
            public boolean allowsBackStack() { return false; }

            @Override
            public void addArguments(Bundle args)
            {
                args.putString("lap_linkurl", url);
            }

        });
    }


    /**
     * createSpecFor returns null for item types it does not map, and in that case nothing is
     * opened.
     */
    private void openItemDetail(MenuItem menuItem, String title)
    {
        DetailSpec detailSpec = createSpecFor(menuItem, title);

        if (detailSpec != null)
        {
            openSpec(OpenMode.DEFAULT, null, detailSpec);
        }
    }


    /**
     * The entry's key becomes the spec key, so the detail fragment receives it as
     * "lap_detail_key_key" through the container activity.
     */
    private void openDetailFor(DateEntry actionItem)
    {
        final String id = actionItem.getKey();
        final Class activityClass = AppRegistry.get(this).getClassRegistry().getLapDetailClass();
        final Class fragmentClass = LapDetailFragment.class;
        final String title = actionItem.getEntry().getTitle();

        openSpec(OpenMode.KEEP_PREVIOUS, null, new DetailSpec()
        {
            @Override
            public Class getActivityClass() { return activityClass; }

            @Override
            public Class getFragmentClass() { return fragmentClass; }

            @Override
            public String getKey() { return id; }

            @Override
            public String getTitle() { return title; }
        });
    }


    /**
     * Resolves the id against the current config source; an unknown id shows a short toast instead
     * of opening anything.
     */
    private void openDateDetail(String id)
    {
        DateEntry actionItem = AppRegistry.get(this).getConfigManager().getSource().getLap(id);

        if (actionItem == null)
        {
            Toast.makeText(this, R.string.date_not_found, Toast.LENGTH_SHORT).show();
        }
        else
        {
            openDetailFor(actionItem);
        }
    }


    /**
     * Needs no arguments; closing this detail later triggers LocationHelper.show through
     * onDetailClosed.
     */
    private void showLocations()
    {
        openFragmentDetail(AppRegistry.get(this).getClassRegistry().getLocationsActivityClass(), LocationsFragment.class, getResources().getString(R.string.locations_title), null);
    }


    /**
     * Started directly rather than through a spec, so the only extra is the parent class, with no
     * title or fragment class.
     */
    private void openServiceDetail()
    {
        Intent intent = new Intent(this, AppRegistry.get(this).getClassRegistry().getServiceActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }



    /**
     * Runs from both onResume and onConfigChecked. It does nothing unless a subclass enables
     * shouldCheckPending and the activity is currently resumed.
     */
    private void showPendingDialog()
    {

        if (shouldCheckPending() && isActivityResumed())
        {
            PendingAction dialogInfo = AppRegistry.get(this).getConfigManager().getSource().getPendingAction();

            if (dialogInfo != null && dialogInfo.isReady(this))
            {
                // createSpecFor returns null for item types it does not map; such an item opens
                // nothing.
                DetailSpec detailSpec = createSpecFor(dialogInfo, getResources().getString(R.string.pending_title));
                if (detailSpec == null)
                {
                    return;
                }
                // The spec is marked consumed before it is opened, and the action is told it was
                // shown only after openSpec returns.
                detailSpec.markConsumed();
                openSpec(OpenMode.DEFAULT, null, detailSpec);
                dialogInfo.markShown(this);
            }
       }
    }


    /**
     * Returns false here, so this class never shows pending actions; a subclass turns them on by
     * returning true.
     */
    protected boolean shouldCheckPending()
    {
        return false;
    }


    /**
     * Maps item types to activity and fragment pairs. For WEBSITE, HTML, NAV and CLASSIFICATION,
     * the caller's title is only the fallback when the item has no title. Any other type returns
     * null.
     */
    protected DetailSpec createSpecFor(MenuItem menuItem, String title)
    {
        ClassRegistry classRegistry = AppRegistry.get(this).getClassRegistry();

        switch (menuItem.getType())
        {
            case WEBSITE:
            case HTML:
                return createDetailSpec(classRegistry.getWebActivityClass(), WebFragment.class, menuItem, null, title, null);

            case NAV:
                return createDetailSpec(classRegistry.getNavActivityClass(), NavFragment.class, menuItem, null, title, null);

            case CLASSIFICATION:
                return createDetailSpec(classRegistry.getClassificationActivityClass(), ClassificationFragment.class, menuItem, null, title, null);

             // Only a MenuItemData that reports itself as an aspect is mapped. The caller's title
             // is passed as detailTitle here, so it overrides the item's title. For example, title
             // "Pending" wins over item title "Bins".
             case UNDEFINED:
            {
                if (menuItem instanceof MenuItemData)
                {
                    MenuItemData menuItemData = (MenuItemData) menuItem;

                    if (menuItemData.isAspect())
                    {
                        Bundle args = new Bundle();
                        args.putString("lap_aspect_type", menuItemData.getAspectType().key);

                        return createDetailSpec(classRegistry.getAspectActivityClass(), LapMenuFragment.class, menuItem, title, null, args);
                    }
                }

            	// Ends the switch, so an item that is not an aspect, like any unlisted type, falls
            	// through to the null result.
            	break;
            }
        }

        return null;
    }


    /**
     * Every spec-based path in this class ends here, and the opened activity records the current
     * class as its parent.
     */
    protected void openSpec(OpenMode openMode, Fragment fragment, DetailSpec detailSpec)
    {
        startActivity(buildDetailIntent(this, detailSpec, getClass()));
    }


    /**
     * Routes the spec through openSpec with KEEP_PREVIOUS and no host fragment.
     */
    protected void openSpecKeepPrevious(boolean keepPrevious, DetailSpec detailSpec)
    {
        openSpec(OpenMode.KEEP_PREVIOUS, null, detailSpec);
    }


    /**
     * The spec reports itself consumed from the start and has no key. Caller arguments are copied
     * only when non-null.
     */
    protected void openFragmentDetail(Class activityClass, Class fragmentClass, String title, Bundle  args)
    {
        openSpec(OpenMode.DEFAULT, null,  new DetailSpec()
        {

            @Override
            public Class getActivityClass() { return activityClass; }

            @Override
            public Class getFragmentClass() { return fragmentClass; }

            @Override
            public String getTitle() { return title; }

            @Override
            public boolean isConsumed() { return true; }

            @Override
            public void addArguments(Bundle toArgs)
            {
                if (args != null)
                {
                    toArgs.putAll(args);
                }
            }

        });
    }



    protected void openAspectDetail(OpenMode openMode, String title, Aspect.Type aspectType)
    {
        openSpec(openMode, null, createAspectSpec(this, title, aspectType));
    }


    /**
     * Decides whether to open the aspect detail. In active date mode it opens with a null aspect
     * type. Otherwise it opens with type ALL if withDialog is true or the store is enabled by
     * default. In every other case nothing opens and the method returns false. For example, with
     * date mode off, withDialog false and the default disabled, the result is false.
     */
    protected boolean openCustomItem(MenuItem menuItem, boolean withDialog)
    {
        ColorScheme colorScheme = AppRegistry.get(this).getConfigManager().getStore();

        boolean openedAspect = false;

        String title;
        Aspect.Type aspectType;

        if (ClientInfo.isDateModeActive(this))
        {
            aspectType = null;
            title = menuItem.getTitle();
            openedAspect = true;
        }
        else
        {
            if (withDialog || colorScheme.isEnabledByDefault())
            {
                aspectType = Aspect.Type.ALL;
                title = menuItem.getTitle();
                openedAspect = true;
            }
            else
            {
                aspectType = null;
                title = null;
            }
        }

        if (openedAspect)
        {
            openAspectDetail(OpenMode.DEFAULT, title, aspectType);
        }

        return openedAspect;
    }


    /**
     * Returns true for items it handled itself. A false result makes onMenuItemClicked open the
     * item through createSpecFor instead.
     */
    protected boolean handleItemClick(MenuItem menuItem)
    {
        switch (menuItem.getType())
        {
            case SETTINGS:
                openSettingsDetail(menuItem);
                return true;

            case ABFALLWECKER:
                openCustomItem(menuItem, true);
                return true;

            case WEBSITE:
                    // A website pointing at the server's settings path opens the native settings
                    // detail rather than a web page.
                    if (ServerConfig.matchesHost(menuItem.getUrl(), ServerConfig.UrlPath.SETTINGS_URL))
                    {
                        openSettingsDetail(menuItem);
                        return true;
                    }
                    else if (menuItem.isExternal())
                    {
                        openExternalUrl(menuItem.getUrl());
                        return true;
                    }
                    // An internal website that is not settings returns false, so it opens as a web
                    // detail.
                    break;

            default:

        }

        return false;
    }



    /**
     * The key and title are read from the entry when buildDetailIntent calls the getters, which
     * happens straight away inside openSpec.
     */
    @Override
    public void onEntrySelected(final Entry entry)
    {
        final Class activityClass = AppRegistry.get(this).getClassRegistry().getCatalogActivityClass();
        final Class fragmentClass = CatalogFragment.class;

        openSpec(OpenMode.DEFAULT, null, new DetailSpec()
        {

            @Override
            public Class getActivityClass()
            {
                return activityClass;
            }

            @Override
            public Class getFragmentClass()
            {
                return fragmentClass;
            }

            @Override
            public String getKey()
            {
                return entry.getId();
            }

            @Override
            public String getTitle()
            {
                return entry.getTitle();
            }
        });
    }


    @Override
    public void onLinkClicked(String title, String url)
    {
        // A plain link never gets the portrait or keep-screen-on flags.
        openLinkDetail(title, url, false, false, OpenMode.KEEP_PREVIOUS, null);
    }


    @Override
    public void onLinkSelected(String id)
    {
        // A missing id or a config item that is not a MenuItem is ignored without feedback.
        ConfigItem configItem = AppRegistry.get(this).getConfigManager().getSource().getItem(id);

        if (configItem instanceof MenuItem)
        {
            MenuItem menuItem = (MenuItem) configItem;

            MenuItem.Type type = menuItem.getType();

            switch (type)
            {
                case ABFALLWECKER:
                    if (!(this instanceof BaseLapMenuFragment))
                    {
                        // Goes home first, so the custom item opens on top of the home screen
                        // instead of the current one.
                        goHome();
                        openCustomItem(menuItem, true);
                    }
                    break;

                case SETTINGS:
                    // Settings opens on top of the current screen, without first going home.
                    openSettingsDetail(menuItem);
                    break;

                default:
                    // goHome runs before the item opens, so the new detail stacks on the home
                    // screen.
                    goHome();

                    // HOME only returns home and opens nothing more.
                    if (type != MenuItem.Type.HOME)
                    {
                        openItemDetail(menuItem, null);
                    }
                    break;
            }
        }
    }


    protected void resetDetail(String title)
    {
        // The menu restarts itself with the same intent; other screens reopen the aspect detail in
        // RESET mode.
        if (this instanceof BaseLapMenuFragment)
        {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
        else
        {
            // A null aspect type leaves "lap_aspect_type" out of the reopened detail's arguments.
            openAspectDetail(OpenMode.RESET, title, null);
        }
    }


    /**
     * Does nothing when the current activity is already the home class. Otherwise it asks the home
     * screen to show itself through "lap_show_home".
     */
    protected void goHome()
    {
        Class activityClass = AppRegistry.get(this).getClassRegistry().getHomeActivityClass();

        if (getClass() != activityClass)
        {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("lap_show_home", true);

            // CLEAR_TOP with SINGLE_TOP brings an existing home instance back and removes the
            // screens above it, instead of creating a second home screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            NavUtils.navigateUpTo(this, intent);
        }
    }



    /**
     * Called both when a DetailFragment dialog is dismissed and when a DetailContainerActivity
     * finishes, so either way of showing a detail reaches these branches.
     */
    @Override
    public void onDetailClosed(Class fragmentClass)
    {
        // Closing settings asks for a data update; closing locations shows the location helper.
        if (fragmentClass == SettingsFragment.class)
        {
            requestDataSourceUpdate(false);
        }
        else if (fragmentClass == LocationsFragment.class)
        {
            LocationHelper.show(this);
        }
    }


    @Override
    protected void onConfigChecked(ConfigManager.ConfigStatus checkstatus, String notificationMessage, String title, boolean tokenValid)
    {
        // The base handling runs first; the pending check then reads whatever the config source
        // holds afterwards.
        super.onConfigChecked(checkstatus, notificationMessage, title, tokenValid);

        showPendingDialog();
    }


    protected void openMenuDetailBase()
    {
        Intent intent = new Intent(this, AppRegistry.get(this).getClassRegistry().getMenuActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }


    protected void openCredentials()
    {
        Intent intent = new Intent(this, AppRegistry.get(this).getClassRegistry().getCredentialsActivityClass());
        intent.putExtra("lap_parent", getClass());
        startActivity(intent);
    }


    /**
     * Accepts a null item, as used by the menu's SHOW_SETTINGS action. For example, an item with
     * no title and url "u" opens with the default settings title and "lap_customurl" set to "u". A
     * null item gets the default title and no arguments.
     */
    protected void openSettingsDetail(MenuItem menuItem)
    {
        String title;
        String customurl;


        if (menuItem != null)
        {
            title = menuItem.getTitle();
            customurl = menuItem.getUrl();
        }
        else
        {
            title = null;
            customurl = null;
        }

        if (title == null)
        {
            title = getResources().getString(R.string.settings_title);
        }

        Bundle args = null;

        if (customurl != null)
        {
            args = new Bundle();
            args.putString("lap_customurl", customurl);
        }

        openFragmentDetail(AppRegistry.get(this).getClassRegistry().getSettingsClass(), SettingsFragment.class, title, args);
    }

    
    /**
     * The mode handed to openSpec along with each spec.
     */
    public enum OpenMode
    {
        DEFAULT, KEEP_PREVIOUS, FOR_BACKGROUND, RESET
    }


    @Override
    public void onMenuAction(LapMenuFragment.LapMenuListener.MenuAction action)
    {
        switch (action)
        {
            case SHOW_LOCATIONS:
                showLocations();
                break;

            case REFRESH:
                // An explicit refresh passes renew as true, unlike the update requested after
                // settings close.
                requestDataSourceUpdate(true);
                break;

            case SHOW_SETTINGS:
                openSettingsDetail(null);
                break;

            case SHOW_DEVELOPMENT:
                openMenuDetailBase();
                break;

            default:
                break;
        }
    }


    @Override
    public void onCalendarAspectChosen(String title)
    {
        // Flips the stored date mode, then resets the detail under the given title.
        ClientInfo.setDateMode(this, !ClientInfo.isDateMode(this));
        resetDetail(title);
    }


    @Override
    public void onLapSelected(DateEntry actionItem)
    {
        openDetailFor(actionItem);
    }


    @Override
    public void onMenuItemClicked(MenuItem menuItem)
    {
        // Items that handleItemClick does not claim are opened through createSpecFor, with the
        // item's own title.
        if (!handleItemClick(menuItem))
        {
            openItemDetail(menuItem, null);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        showPendingDialog();
    }



    /**
     * fallbackUrl carries a different value per link type. It is the page address for the HTTP
     * types, a URI for MAILTO and TEL, a date id for DATE, and the result callback for
     * SCAN_BARCODE and IMAGE_UPLOAD.
     */
    @Override
    public void onLinkAction(LinkHandler.Link link, String fallbackUrl, String title, Fragment context)
    {
        switch (link.type)
        {
            case APP_HTTP:
            {
                boolean portraitOnly = false;
                boolean keepScreenOn = false;

                // A link without flags opens with both options off.
                if (link.flags != null)
                {
                    portraitOnly = link.flags.contains(LinkHandler.LinkFlag.PORTRAIT_ONLY);
                    keepScreenOn = link.flags.contains(LinkHandler.LinkFlag.KEEP_SCREEN_ON);
                }

                openLinkDetail(title, fallbackUrl, portraitOnly, keepScreenOn, OpenMode.KEEP_PREVIOUS, context);
                break;
            }

            case APPNAV_HTTP:
                // keepPrevious is true when the link came from a fragment nested anywhere inside a
                // DetailFragment dialog.
                openAppNavDetail(title, fallbackUrl, DetailFragment.isInDetailStack(context));
                break;

            case APPABC_HTTP:
                openAppAbcDetail(title, fallbackUrl, DetailFragment.isInDetailStack(context));
                break;

            case MAILTO:
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(fallbackUrl));
                startActivity(mailIntent);
                break;

            case TEL:
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(fallbackUrl));
                startActivity(dialIntent);
                break;

            case DATE:
                openDateDetail(fallbackUrl);
                break;

            case SERVICE:
                openServiceDetail();
                break;

            case EXTERNAL:
                openExternalUrl(fallbackUrl);
                break;

            case LOGOUT:
                SessionManager.logoutWithConfirmation(this, false);
                break;

            case RELAUNCH:
                SessionManager.launchLoginScreen(this);
                break;

            case SHOW_ALARM_SETTINGS:
                // Each permission helper returns false when it cannot show its screen, and the
                // user then sees a long toast.
                if (!PermissionHelper.requestExactAlarmPermission(this))
                {
                    Toast.makeText(this, R.string.settings_not_available, Toast.LENGTH_LONG).show();
                }
                break;

            case SHOW_NOTIFICATION_SETTINGS:
                if (!PermissionHelper.openNotificationSettings(this))
                {
                    Toast.makeText(this, R.string.settings_not_available, Toast.LENGTH_LONG).show();
                }
                break;

            case SHOW_BATTERY_SETTINGS:
                if (!PermissionHelper.requestBatteryOptimizationExemption(this))
                {
                    Toast.makeText(this, R.string.settings_not_available, Toast.LENGTH_LONG).show();
                }
                break;

            case SCAN_BARCODE:
                scanBarcode(fallbackUrl);
                break;

            case IMAGE_UPLOAD:
                uploadImage(fallbackUrl);
                break;

            case FILE_CHOOSER:
                openFileChooser();
                break;

            case SELECT_CONTENT:
                selectContent();
                break;

            default:
                break;
        }
    }


    /**
     * Handles a subset of the link actions; any other input type is ignored.
     */
    @Override
    public void onInputAction(InputHandler.InputType inputType, String resultCallback)
    {
        switch (inputType)
        {
            case SCAN_BARCODE:
                scanBarcode(resultCallback);
                break;

            case IMAGE_UPLOAD:
                uploadImage(resultCallback);
                break;

            case FILE_CHOOSER:
                openFileChooser();
                break;

            default:
                break;
        }
    }

}
