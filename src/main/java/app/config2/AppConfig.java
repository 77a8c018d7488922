/*
 * Turns a plist root dictionary into lookup maps: categories, locations and ads by key, dates by
 * their date value, a set of internal URLs, menu item lists grouped by section key, and menu items
 * by id. The constructor fills these in a fixed order, and the id index is built only after the
 * section lists exist. Screens are not stored; each getter rebuilds MenuScreen objects from the
 * section lists, reading tab and alarm mode from the registry's store at call time. getChildLists
 * supplies the child order that ConfigNode uses to number paths, with dates sorted first and then
 * every section list.
 */
package app.config2;

import android.content.Context;

import app.action.PendingAction;
import app.menu.MenuScreen;
import plist.PlistDict;
import app.core.AppRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App configuration.
 */
public final class AppConfig extends ConfigNode {

    /**
     * Parse configuration.
     */
    public static AppConfig parse(Context context, PlistDict rootObject) throws ConfigException {
        // Passing false means ads, internal URLs and sections are all parsed, not replaced by
        // empty collections.
        return new AppConfig(context, rootObject, false);
    }

    /**
     * Empty configuration.
     */
    public static AppConfig empty() {
        return new AppConfig();
    }

    /**
     * Builds the screen for the specified menu item.
     */
    private MenuScreen buildSection(Context context, MenuItemData item) {
        // canLink is true unless the store is tabbed, and items of type ABFALLWECKER always link
        // to the "999aw" section.
        boolean isTabMode = AppRegistry.get(context).getConfigManager().getStore().isTabbed();
        String sectionId = null;
        boolean canLink = !isTabMode;
        if (item.getType() == MenuItemData.Type.ABFALLWECKER) {
            sectionId = "999aw";
            canLink = true;
        }
        else if (item.getSectionKey() != null && item.getSectionKey().length() > 0) {
            sectionId = item.getSectionKey();
        }
        // This recurses through sectionsFor, which calls buildSection for each item in the keyed
        // list, so nested section keys are expanded depth first; an item with no usable key gets
        // null sections.
        List<MenuScreen> sections = sectionsFor(context, sectionId);
        return new MenuScreen(sections, sectionId, item, canLink);
    }

    /**
     * Returns the screens for the specified section key, or null.
     */
    private List sectionsFor(Context context, String key) {
        if (key == null) {
            return null;
        }
        List<MenuItemData> sectionNodes = (List<MenuItemData>) sections.get(key);
        if (sectionNodes == null) {
            return null;
        }
        List<MenuScreen> result = new ArrayList<>();
        for (MenuItemData node : sectionNodes) {
            result.add(buildSection(context, node));
        }
        // An empty list becomes null, so callers treat an empty section the same as a missing key.
        return result.size() == 0 ? null : Collections.unmodifiableList(result);
    }

    /**
     * Returns true if the specified section is the alarm (home) section.
     */
    public static boolean isAlarmKey(String key) {
        return "999aw".equals(key);
    }

    private Map parseAds(PlistDict rootObject) throws ConfigException {
        // Ads are optional, so a missing "ads" array yields an empty map; entries with a duplicate
        // key overwrite earlier ones.
        List all = getItemsOptional(AdEntry.parser(), "ads", rootObject, this, true);
        Map result = new HashMap();
        for (Iterator iter = all.iterator(); iter.hasNext(); ) {
            AdEntry adEntry = (AdEntry) iter.next();
            result.put(adEntry.getKey(), adEntry);
        }
        return result;
    }

    private Map parseCategories(PlistDict rootObject) throws ConfigException {
        // Categories are required: getItems throws ConfigException when the array is absent or
        // holds a non-dictionary element.
        List all = getItems(DayMarker.parser(), "categories", rootObject, this);
        Map result = new HashMap();
        for (Iterator iter = all.iterator(); iter.hasNext(); ) {
            DayMarker category = (DayMarker) iter.next();
            result.put(category.getKey(), category);
        }
        return result;
    }

    private Map parseDates(PlistDict rootObject) throws ConfigException {
        List all = getItems(DateEntry.parser(this), "dates", rootObject, this);
        Map result = new HashMap();
        for (Iterator iter = all.iterator(); iter.hasNext(); ) {
            DateEntry item = (DateEntry) iter.next();
            // Keyed by the entry's date value, which getDate(String) looks up directly; two
            // entries with the same date keep only the later one.
            result.put(item.getDate(), item);
        }
        return result;
    }

    private Set parseInternalUrls(PlistDict rootObject) throws ConfigException {
        List urls = getStringArray(rootObject, "internalurls", null, true);
        // Missing "internalurls" gives an empty set, and duplicate URLs collapse into one entry.
        return urls == null ? Collections.emptySet() : Collections.unmodifiableSet(new HashSet(urls));
    }

    private Map parseLocations(PlistDict rootObject) throws ConfigException {
        List all = getItems(LocationEntry.parser(), "locations", rootObject, this);
        Map result = new HashMap();
        for (Iterator iter = all.iterator(); iter.hasNext(); ) {
            LocationEntry location = (LocationEntry) iter.next();
            result.put(location.getKey(), location);
        }
        return result;
    }

    private Map parseStartSections(Context context, PlistDict rootObject) throws ConfigException {
        Map result = new HashMap();
        List allSections = getItems(MenuItemData.itemParser(context), "start", rootObject, this);
        for (Iterator iter1 = allSections.iterator(); iter1.hasNext(); ) {
            MenuItemData section = (MenuItemData) iter1.next();
            // Items without a group go under "", the key getMainSection reads as the root list.
            String group = section.getGroup();
            if (group == null) {
                group = "";
            }
            List groupList = (List) result.get(group);
            if (groupList == null) {
                groupList = new ArrayList();
                result.put(group, groupList);
            }
            groupList.add(section);
        }
        List homeSections = getItems(MenuItemData.itemParser(context), "home", rootObject, this);
        List alarmSections = new ArrayList();
        for (Iterator iter1 = homeSections.iterator(); iter1.hasNext();) {
            MenuItemData section = (MenuItemData) iter1.next();
            // Home entries with a null type are dropped, and the "999aw" key is only added when at
            // least one remains, so getSection for it returns null otherwise.
            if (section.getType() == null) {
                continue;
            }
            alarmSections.add(section);
        }
        if (alarmSections.size() > 0) {
            result.put("999aw", Collections.unmodifiableList(alarmSections));
        }
        return result;
    }

    public Collection getCategories() {
        return categories.values();
    }

    public DayMarker getCategory(String key) {
        DayMarker category = (DayMarker) categories.get(key);
        // A missing key returns DayMarker.empty() rather than null, unlike getDate, which can
        // return null.
        return category == null ? DayMarker.empty() : category;
    }

    public DateEntry getDate(String dateStr) {
        return (DateEntry) dates.get(dateStr);
    }

    public Collection<DateEntry> getDates() {
        return dates.values();
    }

    /**
     * The screen to show once, or null.
     */
    public PendingAction getPendingAction() {
        return pendingAction;
    }

    /**
     * The pickup with the key, or null.
     */
    public DateEntry getLap(String key) {
        // Linear scan over all dates that returns the first entry whose key matches.
        for (Object entry : dates.values()) {
            if (((DateEntry) entry).getKey().equals(key)) {
                return (DateEntry) entry;
            }
        }
        return null;
    }

    public Date getLastChanged() {
        return lastChanged;
    }

    public LocationEntry getLocation(String key) {
        LocationEntry location = (LocationEntry) locations.get(key);
        return location == null ? LocationEntry.empty() : location;
    }

    public Collection getLocations() {
        return locations.values();
    }

    /**
     * The menu item with the id, or null.
     */
    public ConfigItem getItem(String id) {
        return (ConfigItem) itemsByKey.get(id);
    }

    public MenuScreen getItem(Context context, String key) {
        // Builds the screen for an item id, which can expand nested sections through buildSection.
        MenuItemData item = (MenuItemData) itemsByKey.get(key);
        return item == null ? null : buildSection(context, item);
    }

    public MenuScreen getDefaultSection(Context context) {
        List sections = sectionsFor(context, "default");
        // Returns only the first screen of the "default" section, or null when that section is
        // missing or empty.
        return (sections == null || sections.size() == 0) ? null : (MenuScreen) sections.get(0);
    }

    public MenuScreen getMainSection(Context context){
        ColorScheme scheme = AppRegistry.get(context).getConfigManager().getStore();
        // In alarm mode the "999aw" section is used, or nothing if the store is disabled;
        // otherwise the ungrouped "" list forms the root screen.
        if (scheme.isAlarmMode()) {
            return scheme.isDisabled() ? null : getSection(context, "999aw");
        }
        else {
            boolean isUrlModeAllowed = !scheme.isTabbed();
            List rootSections = sectionsFor(context, "");
            if (rootSections == null) {
                return null;
            }
            return new MenuScreen(rootSections, "", isUrlModeAllowed);
        }
    }

    public MenuScreen getSection(Context context, String key){
        final List sections = sectionsFor(context, key);
        if (sections == null) {
            return null;
        }
        // URL mode is blocked in tabbed mode, except for the "999aw" section, which always allows
        // it.
        boolean isUrlModeAllowed = !AppRegistry.get(context).getConfigManager().getStore().isTabbed() || "999aw".equals(key);
        return new MenuScreen(sections, key, isUrlModeAllowed);
    }

    public MenuScreen getTabsSection(Context context){
        return getSection(context, "tabs");
    }

    public String findGroupTitle(Context context, MenuScreen screen) {
        // Finds a section list that contains the screen's item, then returns the title of the main
        // screen's entry whose screen id equals that list's key. HashMap order decides which list
        // is checked first.
        for (Iterator iter1 = sections.entrySet().iterator(); iter1.hasNext();) {
            Map.Entry entry = (Map.Entry) iter1.next();
            if (!(((List) entry.getValue()).contains(screen.getInfo()))) {
                continue;
            }
            String groupKey = (String) entry.getKey();
            MenuScreen tabs = getMainSection(context);
            // Without a main section there is nothing to match group keys against, so the search
            // stops with null.
            if (tabs == null || tabs.getItems() == null){
                break;
            }
            for (Iterator iter = tabs.getItems().iterator(); iter.hasNext();) {
                MenuScreen item = (MenuScreen) iter.next();
                if (groupKey.equals(item.getScreenId())) {
                    return item.getTitle();
                }
            }
        }
        return null;
    }

    public boolean hasMultipleLocations() {
        // True only with two or more distinct location keys.
        return locations.size() > 1;
    }

    public boolean hasTabs(Context context) {
        MenuScreen tabs = getTabsSection(context);
        return tabs != null && tabs.hasItems();
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean hasInternalUrl(String url) {
        return internalUrls.contains(url);
    }

    @Override
    protected List getChildLists() {
        List<List<? extends ConfigNode>> result = new ArrayList<>();
        // Sorting by date makes the date indices independent of HashMap order. Dates take path
        // indices 1..N, and the section lists follow. With 3 dates and a first section list of 2
        // items, that list's second item has index 5.
        List<DateEntry> datesList = dates == null ? new ArrayList<DateEntry>() : new ArrayList<>(dates.values());
        Collections.sort(datesList, new Comparator<DateEntry>() {
            public int byDate(DateEntry de1, DateEntry de2) {
                return de1.getDate().compareTo(de2.getDate());
            }
            @Override
            public int compare(DateEntry de1, DateEntry de2) {
                return byDate(de1, de2);
            }
        });
        result.add(datesList);
        // An empty placeholder list keeps the child-list structure uniform when sections are null.
        if (sections == null) {
            result.add(new ArrayList<MenuItemData>());
        }
        else {
            List<List<MenuItemData>> sectionsList = new ArrayList<>(sections.values());
            for (List<MenuItemData> sectionList : sectionsList) {
                result.add(sectionList);
            }
        }
        return result;
    }

    private AppConfig() {
        // No root dict and no owner, so this node is a path root with no parent.
        super(null, null);
        // timestamp and lastChanged share the same creation time.
        lastChanged = new Date();
        timestamp = lastChanged;
        categories = Collections.emptyMap();
        locations = Collections.emptyMap();
        dates = Collections.emptyMap();
        ads = Collections.emptyMap();
        internalUrls = Collections.emptySet();
        sections = Collections.emptyMap();
        itemsByKey = Collections.emptyMap();
        pendingAction = null;
        // Marks this as the placeholder; the parsing constructor sets false.
        empty = true;
    }

    private AppConfig(Context context, PlistDict rootObject, boolean emptyConfig) throws ConfigException {
        super(rootObject, null);
        try {
            // Both dates are required: a missing or unparsable value throws ConfigException before
            // any map is built.
            timestamp = getDate(rootObject, "timestamp");
            lastChanged = getDate(rootObject, "lastchanged");
            categories = parseCategories(rootObject);
            locations = parseLocations(rootObject);
            dates = parseDates(rootObject);
            // When emptyConfig is set, categories, locations and dates are still parsed, but ads,
            // internal URLs and sections are left empty.
            if (emptyConfig) {
                ads = Collections.emptyMap();
                internalUrls = Collections.emptySet();
                sections = Collections.emptyMap();
            }
            else {
                ads = parseAds(rootObject);
                internalUrls = parseInternalUrls(rootObject);
                sections = parseStartSections(context, rootObject);
            }
            // Indexes every item from every section list, including "999aw", by id; with duplicate
            // ids, the last one in map iteration order wins.
            Map itemsById = new HashMap();
            for (List<MenuItemData> sectionList : (Collection<List<MenuItemData>>) sections.values()) {
                for (MenuItemData section : sectionList) {
                    itemsById.put(section.getId(), section);
                }
            }
            itemsByKey = Collections.unmodifiableMap(itemsById);
            // The "pending" dictionary is optional, so from() receives null when it is absent.
            pendingAction = PendingAction.from(getDict(rootObject, "pending", null, true), this);
            // Set last, so the flag is false only when every parse step above has succeeded.
            empty = false;
        }
        catch (ConfigException exc) {
            // Attaches the root dict so the error can point at its source before it is rethrown.
            exc.attach(rootObject);
            throw exc;
        }
    }

    private final boolean empty;
    private final Date timestamp;
    private final Date lastChanged;
    private final Map categories;
    private final Map locations;
    /**
     * Keys are the values returned by DateEntry.getDate(), and the values are the entries.
     */
    private final Map dates;
    private final Map ads;
    private final Set internalUrls;
    /**
     * Maps a section key ("" for ungrouped start items, "999aw" for home items, or a group name)
     * to its list of MenuItemData.
     */
    private final Map sections;
    /**
     * Unmodifiable id-to-item index built from all section lists.
     */
    private final Map itemsByKey;
    private final PendingAction pendingAction;

}
