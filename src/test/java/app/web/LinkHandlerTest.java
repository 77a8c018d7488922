/*
 * Checks LinkHandler.parse, which maps a URL to a Link with a type, a target and optional flags.
 * Prefixed schemes lose their prefix, and schemes such as date and scanbarcode keep only what
 * follows them. URLs built from ServerConfig paths get their own types, other pages on the server
 * host are PAGE, and other hosts are EXTERNAL. Unknown schemes and plain text give null.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

import app.config.ServerConfig;
import app.web.LinkHandler.Link;
import app.web.LinkHandler.LinkFlag;
import app.web.LinkHandler.LinkType;

@RunWith(RobolectricTestRunner.class)
public class LinkHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The URL is the assertion message, so a failing case names itself.
     */
    private void assertLink(LinkType type, String value, String url) {
        Link link = LinkHandler.parse(context, url);
        assertEquals(url, type, link.type);
        assertEquals(url, value, link.url);
    }

    @Test
    public void typesFromSchemesAndServerPaths() {
        assertLink(LinkType.APP_HTTP, "https://example.org/a", "app-https://example.org/a");
        assertLink(LinkType.APPNAV_HTTP, "http://example.org/n", "appnav-http://example.org/n");
        assertLink(LinkType.APPABC_HTTP, "https://example.org/abc.xml", "appabc-https://example.org/abc.xml");
        assertLink(LinkType.MAILTO, "mailto:info@example.org", "mailto:info@example.org");
        assertLink(LinkType.TEL, "tel:0123", "tel:0123");
        // Only the part after the scheme remains; an empty remainder stays as an empty string.
        assertLink(LinkType.DATE, "d3", "date://d3");
        assertLink(LinkType.SCAN_BARCODE, "onCode", "scanbarcode:onCode");
        assertLink(LinkType.IMAGE_UPLOAD, "https://example.org/up", "imageupload:https://example.org/up");
        assertLink(LinkType.FILE_CHOOSER, "", "filechooser:");
        assertLink(LinkType.SELECT_CONTENT, "", "selectcontent:");
        String[] paths = {"SERVICE_URL", "LOGOUT_URL", "RELAUNCH_URL", "SETTINGS_CLOSE_URL", "SHOW_ALARM_SETTINGS",
                "SHOW_NOTIFICATION_SETTINGS", "SHOW_BATTERY_SETTINGS"};
        LinkType[] types = {LinkType.SERVICE, LinkType.LOGOUT, LinkType.RELAUNCH, LinkType.SETTINGS_CLOSE,
                LinkType.SHOW_ALARM_SETTINGS, LinkType.SHOW_NOTIFICATION_SETTINGS, LinkType.SHOW_BATTERY_SETTINGS};
        // Each path name maps by valueOf to its UrlPath; the built URL comes back unchanged with
        // the paired type.
        for (int i = 0; i < paths.length; i++) {
            String url = ServerConfig.buildUrl(ServerConfig.UrlPath.valueOf(paths[i]));
            assertLink(types[i], url, url);
        }
        // An ordinary page on the server host is PAGE, while a page on any other host is EXTERNAL.
        assertLink(LinkType.PAGE, "https://" + ServerConfig.getHost() + "/index.html", "https://" + ServerConfig.getHost() + "/index.html");
        assertLink(LinkType.EXTERNAL, "https://www.example.org/", "https://www.example.org/");
    }

    @Test
    public void flagsAndUnknownUrls() {
        // Query flags set to 1 become LinkFlags.
        assertEquals(EnumSet.of(LinkFlag.PORTRAIT_ONLY, LinkFlag.KEEP_SCREEN_ON),
                LinkHandler.parse(context, "app-https://example.org/p?lap_portraitonly=1&lap_keepscreenon=1").flags);
        // A flag set to 0 leaves flags null rather than an empty set.
        assertNull(LinkHandler.parse(context, "app-https://example.org/p?lap_portraitonly=0").flags);
        assertNull(LinkHandler.parse(context, "geo:0,0"));
        assertNull(LinkHandler.parse(context, "kein Link"));
    }
}
