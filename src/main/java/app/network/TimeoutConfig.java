/*
 * Holds a pair of connect and read timeouts in milliseconds. resolve picks the seconds value for a
 * trigger from the stored config, and falls back to a preset TimeoutLevel when no config exists or
 * the value is out of range.
 */
package app.network;

import android.content.Context;

import app.config2.ColorScheme;
import app.core.AppRegistry;

public class TimeoutConfig {
    final int connectTimeout;
    final int readTimeout;

    public enum TimeoutTrigger {
        DEFAULT,
        LAUNCH
    }

    public enum TimeoutLevel {
        SHORT (4, 15),
        NORMAL (7, 15),
        LONG (30, 30);

        /**
         * Mutable and shared: forTrigger always uses it, and resolve uses it when passed a null
         * level.
         */
        public static TimeoutLevel fallback = NORMAL;

        final TimeoutConfig config;

        TimeoutLevel (int connectSeconds, int readSeconds) {
            // Seconds become milliseconds, so SHORT yields 4000 ms connect and 15000 ms read.
            this.config = new TimeoutConfig (connectSeconds * 1000, readSeconds * 1000);
        }
    }

    TimeoutConfig (int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    static TimeoutConfig forTrigger (Context context, TimeoutTrigger trigger) {
        return resolve (context, trigger, TimeoutLevel.fallback);
    }

    static TimeoutConfig resolve (Context context, TimeoutTrigger trigger, TimeoutLevel fallbackLevel) {
        TimeoutLevel fallback = fallbackLevel != null ? fallbackLevel : TimeoutLevel.fallback;
        final ColorScheme colorScheme = AppRegistry.get (context).getConfigManager ().getStore ();
        if (colorScheme == null) {
            return fallback.config;
        }

        final int seconds = switch (trigger) {
            case DEFAULT -> colorScheme.getDefaultTimeoutSeconds ();
            case LAUNCH -> colorScheme.getLaunchTimeoutSeconds ();
        };
        // Only 1 to 30 seconds is accepted; 0 or 45 returns the fallback config.
        if (seconds < 1 || seconds > 30) {
            return fallback.config;
        }

        // One value serves both timeouts, so 12 seconds gives 12000 ms for each.
        int timeout = seconds * 1000;
        return new TimeoutConfig (timeout, timeout);
    }
}
