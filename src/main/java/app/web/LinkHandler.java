package app.web;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.EnumSet;
import java.util.Set;

import app.config.ServerConfig;
import app.core.AppRegistry;

/**
 * Tells what a link URL asks the app to do. Besides http(s) links, the pages use these schemes:
 * "app-http(s)://" opens the page in the app, "appnav-http(s)://" as a navigation page,
 * "appabc-http(s)://" as an A–Z index; "date:KEY" opens a pickup; "scanbarcode:CALLBACK",
 * "imageupload:URL", "filechooser:" and "selectcontent:" start an input; "mailto:" and "tel:" as
 * usual. Pages of the app's server under the paths of ServerConfig.UrlPath are commands. The query
 * parameters "lap_portraitonly=1" and "lap_keepscreenon=1" set the link's flags.
 */
public final class LinkHandler {

    public enum LinkType {
        /** A page of the app's server or one of the internal URLs: shown where the link is. */
        PAGE,
        APP_HTTP,
        APPNAV_HTTP,
        APPABC_HTTP,
        MAILTO,
        TEL,
        DATE,
        SERVICE,
        EXTERNAL,
        LOGOUT,
        RELAUNCH,
        SETTINGS_CLOSE,
        SHOW_ALARM_SETTINGS,
        SHOW_NOTIFICATION_SETTINGS,
        SHOW_BATTERY_SETTINGS,
        SCAN_BARCODE,
        IMAGE_UPLOAD,
        FILE_CHOOSER,
        SELECT_CONTENT
    }

    public enum LinkFlag {
        PORTRAIT_ONLY,
        KEEP_SCREEN_ON
    }

    /**
     * What a link asks for: its type, its flags (null for none) and the URL or value it works on.
     */
    public static final class Link {
        public final LinkType type;
        public final Set<LinkFlag> flags;
        public final String url;

        Link(LinkType type, Set<LinkFlag> flags, String url) {
            this.type = type;
            this.flags = flags;
            this.url = url;
        }
    }

    /**
     * The activity that carries out links.
     */
    public interface LinkListener {
        /**
         * @param fallbackUrl the URL or value the link works on
         * @param title       the title of the screen the link came from
         * @param context     the fragment the link came from
         */
        void onLinkAction(Link link, String fallbackUrl, String title, Fragment context);
    }

    /**
     * Matched to COMMAND_TYPES by index; both arrays must keep the same order and length.
     */
    private static final ServerConfig.UrlPath[] COMMAND_PATHS = {
            ServerConfig.UrlPath.SERVICE_URL,
            ServerConfig.UrlPath.LOGOUT_URL,
            ServerConfig.UrlPath.RELAUNCH_URL,
            ServerConfig.UrlPath.SETTINGS_CLOSE_URL,
            ServerConfig.UrlPath.SHOW_ALARM_SETTINGS,
            ServerConfig.UrlPath.SHOW_NOTIFICATION_SETTINGS,
            ServerConfig.UrlPath.SHOW_BATTERY_SETTINGS
    };

    private static final LinkType[] COMMAND_TYPES = {
            LinkType.SERVICE,
            LinkType.LOGOUT,
            LinkType.RELAUNCH,
            LinkType.SETTINGS_CLOSE,
            LinkType.SHOW_ALARM_SETTINGS,
            LinkType.SHOW_NOTIFICATION_SETTINGS,
            LinkType.SHOW_BATTERY_SETTINGS
    };

    private LinkHandler() {
    }

    /**
     * @return the link the URL stands for, or null for a URL of an unknown kind
     */
    public static Link parse(Context context, String url) {
        // No colon, or one at the start, means no scheme, and the URL counts as unknown.
        int colon = url == null ? -1 : url.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        // The scheme is matched case-insensitively; the rest keeps its case.
        String scheme = url.substring(0, colon).toLowerCase();
        String rest = url.substring(colon + 1);
        String value = rest.startsWith("//") ? rest.substring(2) : rest;
        // Flags come from the whole URL, before any scheme is rewritten.
        Set<LinkFlag> flags = flagsOf(url);
        switch (scheme) {
            case "app-http":
            case "app-https":
                return new Link(LinkType.APP_HTTP, flags, scheme.substring(4) + ":" + rest);
            case "appnav-http":
            case "appnav-https":
                // "appnav-" and "appabc-" are both seven characters, hence the same substring.
                return new Link(LinkType.APPNAV_HTTP, flags, scheme.substring(7) + ":" + rest);
            case "appabc-http":
            case "appabc-https":
                return new Link(LinkType.APPABC_HTTP, flags, scheme.substring(7) + ":" + rest);
            case "mailto":
                // mailto and tel keep the full URL for the system handler.
                return new Link(LinkType.MAILTO, flags, url);
            case "tel":
                return new Link(LinkType.TEL, flags, url);
            case "date":
                return new Link(LinkType.DATE, flags, value);
            case "scanbarcode":
                return new Link(LinkType.SCAN_BARCODE, flags, value);
            case "imageupload":
                return new Link(LinkType.IMAGE_UPLOAD, flags, value);
            case "filechooser":
                return new Link(LinkType.FILE_CHOOSER, flags, value);
            case "selectcontent":
                return new Link(LinkType.SELECT_CONTENT, flags, value);
            case "http":
            case "https":
                // Command paths are checked before the host test, so a command on the app's server
                // is not shown as a page.
                for (int i = 0; i < COMMAND_PATHS.length; i++) {
                    if (ServerConfig.matchesHost(url, COMMAND_PATHS[i])) {
                        return new Link(COMMAND_TYPES[i], flags, url);
                    }
                }
                boolean own = ServerConfig.getHost().equalsIgnoreCase(Uri.parse(url).getAuthority())
                        || AppRegistry.get(context).getConfigManager().getSource().hasInternalUrl(url);
                // Any http(s) link not of the app's server or internal URLs is EXTERNAL.
                return new Link(own ? LinkType.PAGE : LinkType.EXTERNAL, flags, url);
            default:
                return null;
        }
    }

    private static Set<LinkFlag> flagsOf(String url) {
        Uri uri = Uri.parse(url);
        // Opaque URLs such as "mailto:" or "tel:" have no query to read, so they get no flags.
        if (!uri.isHierarchical()) {
            return null;
        }
        Set<LinkFlag> flags = EnumSet.noneOf(LinkFlag.class);
        if ("1".equals(uri.getQueryParameter("lap_portraitonly"))) {
            flags.add(LinkFlag.PORTRAIT_ONLY);
        }
        if ("1".equals(uri.getQueryParameter("lap_keepscreenon"))) {
            flags.add(LinkFlag.KEEP_SCREEN_ON);
        }
        // Null, not an empty set, stands for no flags; readers must check for null.
        return flags.isEmpty() ? null : flags;
    }

    /**
     * Hands the URL's link to the activity when it is a LinkListener; a page of the app's server
     * then opens as a page of the app.
     *
     * @return true when the activity took the link
     */
    public static boolean dispatch(Activity activity, Fragment fragment, String url, String title) {
        // A null activity gives no link, so dispatch returns false.
        Link link = activity == null ? null : parse(activity, url);
        if (link == null || !(activity instanceof LinkListener)) {
            return false;
        }
        // Inside the app a page of its server opens as APP_HTTP, not as PAGE.
        if (link.type == LinkType.PAGE) {
            link = new Link(LinkType.APP_HTTP, link.flags, link.url);
        }
        ((LinkListener) activity).onLinkAction(link, link.url, title, fragment);
        return true;
    }
}
