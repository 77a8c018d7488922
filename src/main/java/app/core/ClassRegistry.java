package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's concrete class for each role. The app registers them at start; a role nobody
 * registered gives null.
 */
public class ClassRegistry {

    /**
     * Roles are exact strings; the getters below fix the names the app must register under.
     */
    private final Map<String, Class> roles = new HashMap<>();

    public void register(String role, Class cls) {
        // Registering a role again replaces the earlier class.
        roles.put(role, cls);
    }

    /**
     * Null for a role nobody registered, so callers must check before starting an activity with
     * it.
     */
    private Class get(String role) {
        return roles.get(role);
    }

    /** The launch activity, which also shows the login. */
    public Class getLoginActivityClass() {
        return get("login");
    }

    /** The reminder job service. */
    public Class getServiceClass() {
        return get("service");
    }

    /** The receiver of the reminder alarm. */
    public Class getAlarmReceiverClass() {
        return get("alarmReceiver");
    }

    /** The activity a notification opens; it reads the notification's extras. */
    public Class getMainActivity() {
        return get("main");
    }

    public Class getStartActivity() {
        return get("start");
    }

    /** The activity that goes on after a login. */
    public Class getSetupActivity() {
        return get("setup");
    }

    /** The activity a start from a search opens. */
    public Class getSearchActivity() {
        return get("search");
    }

    public Class getHomeActivityClass() {
        return get("home");
    }

    /** The activity of the pickup screens. */
    public Class getAspectActivityClass() {
        return get("aspect");
    }

    /** The activity of a pickup's detail. */
    public Class getLapDetailClass() {
        return get("lapDetail");
    }

    /** The activity that shows a detail page named by the intent. */
    public Class getDefaultDetailActivityClass() {
        return get("detail");
    }

    public Class getWebActivityClass() {
        return get("web");
    }

    public Class getNavActivityClass() {
        return get("nav");
    }

    public Class getClassificationActivityClass() {
        return get("classification");
    }

    public Class getCatalogActivityClass() {
        return get("catalog");
    }

    public Class getLocationsActivityClass() {
        return get("locations");
    }

    public Class getSettingsClass() {
        return get("settings");
    }

    public Class getServiceActivityClass() {
        return get("serviceActivity");
    }

    public Class getMenuActivityClass() {
        return get("menu");
    }

    public Class getCredentialsActivityClass() {
        return get("credentials");
    }

    public Class getScannerActivityClass() {
        return get("scanner");
    }
}
