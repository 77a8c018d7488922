package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's concrete class for each role. The app layer registers them as its classes come in;
 * a role nobody registered gives null.
 */
public class ClassRegistry {

    private final Map<String, Class> roles = new HashMap<>();

    public void register(String role, Class cls) {
        roles.put(role, cls);
    }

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
}
