/*
 * Tests the server jobs against the StandIn server: push token registration, image resizing and
 * upload, form posts, a WebP upload from a content provider, and file download with progress. The
 * outcomes are read from the logs the server writes (fcm.log, requests.log, uploads.log) and from
 * callbacks awaited with StandIn.await. Native graphics mode lets the PNG be encoded and the
 * resized file's size be decoded for real.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.config.ClientInfo;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.start(context);
    }

    @Test
    public void pushTokenIsRegisteredThenUnregisteredAndAnEmptyTokenSendsNothing() throws Exception {
        StandIn.login(context);
        // Registering and then disabling each append one line to fcm.log, so the last two lines
        // belong to this test.
        PushRegistration.register(context, "token-1");
        PushRegistration.disable(context);
        String[] fcm = StandIn.log("fcm.log").split("\n");
        String client = "client=" + ClientInfo.getClientId(context) + " app_id=" + ClientInfo.getAppId(context);
        assertTrue(fcm[fcm.length - 2].endsWith(client + " fcm=1 unregister=0 token=token-1"));
        // The unregister line carries token-1 as well, so disable uses the token stored by
        // register.
        assertTrue(fcm[fcm.length - 1].endsWith(client + " fcm=1 unregister=1 token=token-1"));

        String requests = StandIn.log("requests.log");
        assertEquals(ServerClient.FcmStatus.ERROR_UNKNOWN, ServerClient.updateFcmRegistration(context, "", false));
        // requests.log is unchanged, so an empty token returns ERROR_UNKNOWN without sending a
        // request.
        assertEquals(requests, StandIn.log("requests.log"));
    }

    @Test
    public void imageIsResizedToMaxWidthAndUploadedAndFormIsPostedWithClientFields() throws Exception {
        File image = new File(context.getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 400x300 PNG, so the resize below must keep the 4:3 ratio.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<String> uploaded = new AtomicReference<>();
        // max_width=100 scales 400x300 to 100 by 300 * 100 / 400 = 75. The callback finds the
        // resized file in the cache by its "imgr__" prefix and decodes only its bounds.
        ImageUploader.resizeAndUpload(context, StandIn.url("upload/?max_width=100"), Uri.fromFile(image), (success, message) -> {
            File[] resized = context.getCacheDir().listFiles((dir, name) -> name.startsWith("imgr__"));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(resized[0])) {
                BitmapFactory.decodeStream(in, null, size);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            uploaded.set(success + " " + size.outWidth + "x" + size.outHeight);
        });
        assertEquals("true 100x75", StandIn.await(uploaded));

        AtomicReference<Boolean> posted = new AtomicReference<>();
        ImageUploader.postFormAsync(context, StandIn.url("upload/formular"), "anliegen=Tonne", (success, message) -> posted.set(success));
        assertTrue(StandIn.await(posted));
        AtomicReference<Boolean> failed = new AtomicReference<>();
        // A path the server does not serve reports failure, and a null body is accepted.
        ImageUploader.postFormAsync(context, StandIn.url("fehlt/formular"), null, (success, message) -> failed.set(success));
        assertFalse(StandIn.await(failed));

        // a picked WebP whose stream reports nothing available, and a max_width that is no number
        Uri webp = Uri.parse("content://fotos/1");
        // The provider only answers getType with image/webp, so the upload learns the type from
        // the resolver.
        ShadowContentResolver.registerProviderInternal("fotos", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "image/webp"; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(context.getContentResolver()).registerInputStream(webp,
                Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(new byte[3000]))));
        AtomicReference<Boolean> sent = new AtomicReference<>();
        ImageUploader.resizeAndUpload(context, StandIn.url("upload/webp?max_width=breit"), webp, (success, message) -> sent.set(success));
        assertTrue(StandIn.await(sent));

        // the stand-in logs each field's length
        String fields = " client=" + ClientInfo.getClientId(context).length() + " app_id=" + ClientInfo.getAppId(context).length();
        String uploads = StandIn.log("uploads.log");
        // The resized PNG goes up under the name image.jpg.
        assertTrue(uploads, uploads.contains("/upload/?max_width=100" + fields + " uploaded_file[image.jpg]="));
        // The 5 is the length of the value "Tonne".
        assertTrue(uploads, uploads.contains("/upload/formular" + fields + " anliegen=5"));
        assertTrue(uploads, uploads.contains("/upload/webp?max_width=breit" + fields + " uploaded_file[image.webp]=3000"));
    }

    @Test
    public void downloadReportsProgressAndReturnsTheBodyAndNullWhenNotFound() throws Exception {
        List<Integer> progress = new ArrayList<>();
        // Counts the open journals before the downloads, so that only new ones are measured.
        long journals = openJournals();
        String body = ServerClient.downloadFile(context, StandIn.url("config.xml"), progress::add);
        assertEquals(Files.readString(StandIn.file("config.xml")), body);
        assertEquals(0, (int) progress.get(0));
        // Progress runs from 0 at the first report to 100 at the last.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // A file the server lacks gives null rather than an exception.
        assertNull(ServerClient.downloadFile(context, StandIn.url("fehlt.xml"), p -> { }));
        // the fetches share one cache: at most its journal is newly open
        assertTrue(openJournals() - journals <= 1);
    }

    private static long openJournals() throws IOException {
        // This reads the open descriptors from /proc/self/fd, which exists only on Linux.
        // Path.endsWith matches whole name elements, so only link targets whose last name is
        // exactly journal count. Links that cannot be read count as no match.
        try (java.util.stream.Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try { return Files.readSymbolicLink(fd).endsWith("journal"); } catch (IOException e) { return false; }
            }).count();
        }
    }
}
