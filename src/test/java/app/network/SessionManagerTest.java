/*
 * Tests SessionManager.checkAuthentication against the StandIn server as the server state changes.
 * It must report unauthenticated, maintenance, unreachable and authenticated in turn. It also
 * checks that logout clears the cookie and ends the session.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.CookieManager;

import app.config.ServerConfig;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.start(context);
    }

    /**
     * Runs one authentication check with false as its second argument and waits for the state
     * passed to its callback.
     */
    private SessionManager.AuthState check() throws InterruptedException {
        AtomicReference<SessionManager.AuthState> state = new AtomicReference<>();
        SessionManager.checkAuthentication(context, false, state::set);
        return StandIn.await(state);
    }

    @Test
    public void authenticationFollowsTheSessionCookieAndTheServerState() throws Exception {
        assertEquals(SessionManager.AuthState.UNAUTHENTICATED, check());

        // The maintenance file is removed in finally so the steps below reach a working server.
        Files.createFile(StandIn.file("maintenance"));
        try {
            assertEquals(SessionManager.AuthState.MAINTENANCE, check());
        } finally {
            Files.delete(StandIn.file("maintenance"));
        }

        String host = ServerConfig.getHost();
        // The host is switched to one where nothing listens and then set back, so login below goes
        // to the real server.
        ServerConfig.setHost(context, StandIn.downHost());
        assertEquals(SessionManager.AuthState.UNREACHABLE, check());
        ServerConfig.setHost(context, host);

        StandIn.login(context);
        // a stored cookie part that is no name=value pair is not sent
        CookieManager.getInstance().setCookie(StandIn.url(""), "flag");
        assertEquals(SessionManager.AuthState.AUTHENTICATED, check());

        AtomicReference<SessionManager.LogoutResult> logout = new AtomicReference<>();
        SessionManager.logout(context, logout::set);
        assertEquals(SessionManager.LogoutResult.SUCCESS, StandIn.await(logout));
        // After logout the cookie store holds nothing for the server's URLs, so the next check is
        // unauthenticated again.
        assertNull(CookieManager.getInstance().getCookie(StandIn.url("version.xml")));
        assertEquals(SessionManager.AuthState.UNAUTHENTICATED, check());
    }
}
