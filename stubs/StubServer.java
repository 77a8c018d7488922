// Stand-in for the app's server (api.bincalendar.example), which cannot be had. Serves over HTTPS
// on 127.0.0.1 what the client asks for under ServerConfig.UrlPath, from a data directory:
// config.xml, struktur.xml.zip (struktur.xml gzipped), version.xml, login/ (session cookie),
// logout/, updatefcm/, einstellungen/ and the other pages, upload/, and any other file there.
// Logs to requests.log, fcm.log, uploads.log there; a file "maintenance" there means 503.
//   java stubs/StubServer.java <port|0> <data dir> [<truststore out>]
//   prints: READY https://localhost:<port>/ truststore=<path>   (store password "changeit")

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.KeyStore;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.*;

public class StubServer {
    static final String COOKIE = "bc_session", PASS = "changeit";
    static final Set<String> LOGIN_NEEDED = Set.of("version.xml", "struktur.xml.zip", "einstellungen/");
    static final Map<String, String> PAGES = Map.of("success/", "Anmeldung erfolgreich", "service/", "Service",
            "diagnose/", "Diagnose", "akkuopt/", "Akku-Optimierung", "alarm-settings/", "Wecker",
            "notification-settings/", "Benachrichtigungen", "settings-close/", "Schließen", "relaunch/", "Neustart");
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    static Path data;

    public static void main(String[] args) throws Exception {
        data = Path.of(args[1]).toAbsolutePath().normalize();
        Path tmp = Files.createTempDirectory("stubserver"), keys = tmp.resolve("key.p12");
        Path trust = args.length > 2 ? Path.of(args[2]).toAbsolutePath() : tmp.resolve("stub-truststore.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.toString(), "-storepass", PASS, "-keypass", PASS)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        tmp.toFile().deleteOnExit();
        keys.toFile().deleteOnExit();
        if (args.length < 3) trust.toFile().deleteOnExit();

        KeyStore ks = KeyStore.getInstance("PKCS12"), ts = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) { ks.load(in, PASS.toCharArray()); }
        ts.load(null, null);
        ts.setCertificateEntry("stub", ks.getCertificate("stub"));
        try (OutputStream out = Files.newOutputStream(trust)) { ts.store(out, PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("READY https://localhost:" + server.getAddress().getPort() + "/ truststore=" + trust);
        System.out.flush();
    }

    static void handle(HttpExchange x) {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String type = Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "");
            Map<String, String> f = new LinkedHashMap<>();
            if (type.startsWith("multipart/")) parts(body, type, f);
            else form(Objects.toString(x.getRequestURI().getRawQuery(), "") + "&" + new String(body, UTF_8), f);
            boolean auth = sessions.contains(cookie(x));
            int code = route(x, x.getRequestURI().getPath().substring(1), f, auth);
            record("requests.log", x.getRequestMethod() + " " + x.getRequestURI().getPath() + " " + code
                    + " client=" + f.get("client") + " app_id=" + f.get("app_id") + " session=" + auth);
        } catch (Exception e) {
            e.printStackTrace();
            try { html(x, 500, "Fehler", ""); } catch (IOException ignored) { }
        } finally {
            x.close();
        }
    }

    static int route(HttpExchange x, String path, Map<String, String> f, boolean auth) throws IOException {
        boolean post = x.getRequestMethod().equals("POST");
        if (Files.exists(data.resolve("maintenance"))) return html(x, 503, "Wartung", "Der Server wird gewartet.");
        if (LOGIN_NEEDED.contains(path) && !auth) return html(x, 401, "Nicht angemeldet", "Bitte melden Sie sich an.");
        Path struktur = data.resolve("struktur.xml");
        switch (path) {
            case "config.xml":
                return file(x, data.resolve("config.xml"));
            case "struktur.xml.zip": {
                if (!Files.isRegularFile(struktur)) return html(x, 404, "Nicht gefunden", "");
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zip)) { gz.write(Files.readAllBytes(struktur)); }
                return send(x, 200, "application/x-gzip", zip.toByteArray());
            }
            case "version.xml": {
                // A plist with the structure's timestamp and lastchanged, so that it always matches the structure.
                if (!Files.isRegularFile(struktur)) return html(x, 404, "Nicht gefunden", "");
                String s = Files.readString(struktur), dict = "";
                for (String key : List.of("timestamp", "lastchanged")) {
                    Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<string>([^<]*)</string>").matcher(s);
                    if (m.find()) dict += "<key>" + key + "</key><string>" + m.group(1) + "</string>";
                }
                return send(x, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<plist version=\"1.0\"><dict>" + dict + "</dict></plist>\n").getBytes(UTF_8));
            }
            case "login/": {
                // The client's own login check posts only client and app_id: it gets the form, 200.
                String message = "";
                if (post && f.containsKey("username")) {
                    if (!f.get("username").isBlank() && !f.getOrDefault("password", "").isBlank()) {
                        String id = UUID.randomUUID().toString();
                        sessions.add(id);
                        // Persistent (Expires): the client's checkSessionCookies counts only persistent cookies.
                        x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id
                                + "; Path=/; Expires=Fri, 01 Jan 2038 00:00:00 GMT; Max-Age=31536000; Secure; HttpOnly");
                        x.getResponseHeaders().add("Location", "/success/");
                        return send(x, 302, null, new byte[0]);
                    }
                    message = "Bitte Benutzername und Passwort eingeben.";
                }
                return html(x, 200, "Anmeldung", message + "<form method=\"post\" action=\"/login/\">"
                        + "<p>Benutzername <input name=\"username\"></p>"
                        + "<p>Passwort <input name=\"password\" type=\"password\"></p>"
                        + "<p><button>Anmelden</button></p></form>");
            }
            case "logout/":
                sessions.remove(cookie(x));
                x.getResponseHeaders().add("Set-Cookie", COOKIE
                        + "=; Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Max-Age=0; Secure");
                return html(x, auth ? 200 : 401, "Abgemeldet", "");
            case "updatefcm/": {
                // Taken by the client's id, without a session: a logout unregisters after it ended the session.
                String token;
                try { token = new String(Base64.getUrlDecoder().decode(f.getOrDefault("registration", "")), UTF_8); }
                catch (IllegalArgumentException e) { token = ""; }
                if (f.getOrDefault("client", "").isBlank() || token.isEmpty())
                    return html(x, 400, "Ungültig", "client oder registration fehlt.");
                record("fcm.log", "client=" + f.get("client") + " app_id=" + f.get("app_id") + " fcm=" + f.get("fcm")
                        + " unregister=" + f.get("unregister") + " token=" + token);
                return send(x, 200, "text/plain; charset=utf-8", "OK".getBytes(UTF_8));
            }
            case "einstellungen/": {
                String links = "";
                for (String p : List.of("alarm-settings/", "notification-settings/", "akkuopt/", "service/",
                        "diagnose/", "settings-close/"))
                    links += "<p><a href=\"/" + p + "\">" + PAGES.get(p) + "</a></p>";
                return html(x, 200, "Einstellungen", links + "<p><a href=\"/logout/\">Abmelden</a></p>");
            }
        }
        if (PAGES.containsKey(path)) return html(x, 200, PAGES.get(path), "");
        if (path.startsWith("upload/")) {
            String sizes = "";
            for (Map.Entry<String, String> e : f.entrySet()) sizes += " " + e.getKey() + "=" + e.getValue().length();
            if (post) record("uploads.log", x.getRequestURI() + sizes);
            return html(x, 200, "Hochgeladen", "");
        }
        Path p = data.resolve(path).normalize();
        if (Files.isDirectory(p)) p = p.resolve("index.html");
        return p.startsWith(data) ? file(x, p) : html(x, 404, "Nicht gefunden", "");
    }

    static int file(HttpExchange x, Path p) throws IOException {
        if (!Files.isRegularFile(p)) return html(x, 404, "Nicht gefunden", "");
        String type = URLConnection.guessContentTypeFromName(p.toString());
        if (type == null) type = "application/octet-stream";
        else if (type.startsWith("text/") || type.endsWith("/xml")) type += "; charset=utf-8";
        return send(x, 200, type, Files.readAllBytes(p));
    }

    static int html(HttpExchange x, int code, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html lang=\"de\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>\n";
        return send(x, code, "text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    // Always with a Content-Length: the client refuses config, structure and version bodies without one.
    static int send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
        return code;
    }

    static String cookie(HttpExchange x) {
        for (String header : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";"))
                if (c.trim().startsWith(COOKIE + "=")) return c.trim().substring(COOKIE.length() + 1);
        return "";
    }

    static void form(String query, Map<String, String> f) {
        for (String kv : query.split("&")) {
            String[] nv = kv.split("=", 2);
            if (!kv.isEmpty()) f.put(URLDecoder.decode(nv[0], UTF_8), nv.length > 1 ? URLDecoder.decode(nv[1], UTF_8) : "");
        }
    }

    // multipart/form-data as ImageUploader writes it; a file part is keyed name[filename], one char per byte.
    static void parts(byte[] body, String type, Map<String, String> f) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part.substring(0, head));
            String key = !m.find() ? "?" : m.group(3) == null ? m.group(1) : m.group(1) + "[" + m.group(3) + "]";
            f.put(key, part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
        }
    }

    static synchronized void record(String name, String line) throws IOException {
        Files.writeString(data.resolve(name), Instant.now() + " " + line + "\n", UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
