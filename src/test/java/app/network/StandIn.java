package app.network;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.config.ServerConfig;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in (stubs/StubServer.java) on a copy of stubs/data, started once per test JVM
 * (one certificate, so the JVM's trust stays valid) and stopped when the JVM ends.
 */
public final class StandIn {

    /** Starts the stand-in if needed, makes the JVM trust it and points the app at it. */
    public static synchronized void start(Context context) throws Exception {
        if (System.getProperty("standin.host") == null) {
            // Tests edit and create files in the data, so they work on a copy and stubs/data stays
            // untouched.
            Path dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "standin");
            try (java.util.stream.Stream<Path> files = Files.list(Path.of("stubs/data"))) {
                for (Path file : (Iterable<Path>) files::iterator) Files.copy(file, dir.resolve(file.getFileName()));
            }
            Path trust = dir.resolve("trust.p12");
            // Port 0 lets the server choose a free port, which it reports on its first output
            // line.
            Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/StubServer.java", "0", dir.toString(), trust.toString())
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // This blocks until the first line arrives. If the process exits first, the line is
            // null and fails the match below.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            Matcher m = Pattern.compile("READY https://(localhost:\\d+)/").matcher(String.valueOf(line));
            if (!m.find()) throw new IllegalStateException("stand-in did not start: " + line);
            // These properties must be set before the first TLS connection, since the JVM's
            // default trust is fixed once it is built.
            System.setProperty("javax.net.ssl.trustStore", trust.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("standin.dir", dir.toString());
            System.setProperty("standin.host", m.group(1));
            // the data names the server's own address, as the real server's does
            for (String name : new String[] {"config.xml", "struktur.xml", "abc.xml", "links.html", "nav.html"}) {
                Path file = dir.resolve(name);
                // This must run after "standin.host" is set, because url() reads it.
                Files.writeString(file, Files.readString(file).replace("https://api.bincalendar.example/", url("")));
            }
        }
        // Tests change the host (downHost), so every call sets it again.
        ServerConfig.setHost(context, System.getProperty("standin.host"));
    }

    public static Path file(String name) {
        return Path.of(System.getProperty("standin.dir"), name);
    }

    public static String log(String name) throws Exception {
        // A log that has not been written yet reads as empty, so counts start at zero.
        return Files.exists(file(name)) ? Files.readString(file(name), StandardCharsets.UTF_8) : "";
    }

    public static String url(String path) {
        return "https://" + System.getProperty("standin.host") + "/" + path;
    }

    /** A host where nothing listens. */
    public static String downHost() throws Exception {
        // Binding port 0 and closing the socket yields a port that nothing is listening on
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "localhost:" + socket.getLocalPort();
        }
    }

    /** Posts the login form as a web view would, keeping the session cookie. */
    public static void login(Context context) {
        RemoteFetcher.fetchWithParams(context, ServerConfig.buildUrl(ServerConfig.UrlPath.LOGIN_URL),
                Map.of("username", "anna", "password", "geheim"), true, TimeoutConfig.TimeoutLevel.SHORT.config);
    }

    /** Waits for a result handed over by a worker or posted to the main thread. */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // This waits at most 500 × 20 ms, about 10 s, and returns null on timeout. Idling the main
        // looper lets results posted there arrive.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }
}
