/*
 * Tests the sample settings: day and night colours with a fallback to the day value or a default,
 * the list and logo options, and timeout levels. A timeout outside its range falls back to a
 * level.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.ColorScheme;
import app.core.AppRegistry;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set for each test instance from the Robolectric application.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void sampleSettingsGiveColoursFlagsAndTimeoutsWithFallback() throws Exception {
        // Loads only the settings; the null leaves the structure out.
        TestConfigs.apply(app, TestConfigs.sample("config.xml"), null);
        ColorScheme scheme = AppRegistry.get(app).getConfigManager().getStore();
        assertTrue(scheme.isLoaded());
        // false asks for the day colour and true for the night colour.
        assertEquals(Color.parseColor("#2E7D32"), scheme.getPrimaryColor(false));
        assertEquals(Color.parseColor("#81C784"), scheme.getPrimaryColor(true));
        assertEquals(Color.parseColor("#FF8F00"), scheme.getHighlightColor(true)); // no night value
        assertEquals(Color.parseColor("#1B5E20"), scheme.getSecondaryColor(false)); // default
        assertTrue(scheme.getListOptions().showDetails());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, scheme.logoPosition());

        // timeout 45 is outside 1..30: the fallback level applies
        TimeoutConfig normal = TimeoutConfig.TimeoutLevel.NORMAL.config;
        // assertSame shows the trigger maps to the level's own shared config object.
        assertSame(normal, TimeoutConfig.forTrigger(app, TimeoutConfig.TimeoutTrigger.DEFAULT));
        // With LONG as the fallback, the out-of-range DEFAULT value resolves to LONG.
        assertSame(TimeoutConfig.TimeoutLevel.LONG.config,
                TimeoutConfig.resolve(app, TimeoutConfig.TimeoutTrigger.DEFAULT, TimeoutConfig.TimeoutLevel.LONG));
        // The launch trigger resolves even with a null fallback, to 10000 ms for both connect and
        // read.
        TimeoutConfig launch = TimeoutConfig.resolve(app, TimeoutConfig.TimeoutTrigger.LAUNCH, null);
        assertEquals(10000, launch.connectTimeout);
        assertEquals(10000, launch.readTimeout);
    }
}
