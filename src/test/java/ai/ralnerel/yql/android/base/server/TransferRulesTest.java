/*
 * Checks two download rules. A paused task restored with four bytes already on disk fetches only
 * the rest and appends it. Encrypted-file requests, from the downloader and from round-image
 * loading, carry Encryption-File and File-Size headers. Both tests run downloads through finish,
 * which registers a listener, starts the task and polls until a file arrives.
 */
package ai.ralnerel.yql.android.base.server;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.Services;
import ai.ralnerel.yql.android.base.glide.GlideUtils;
import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.listener.DownloadListener;
import ai.ralnerel.yql.android.base.server.task.DownloadTask;
import ai.ralnerel.yql.android.base.server.task.Downloader;
import ai.ralnerel.yql.android.chat.home.ChatMediaTest;

import android.content.Context;
import android.widget.ImageView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The transfer rules the media jobs rest on (M5, M6): resuming a download, encrypted files' headers. */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {

    /** Starts the task and waits for its file. */
    static File finish(DownloadTask task) {
        // A one-slot array lets the anonymous listener hand the finished file back to this method.
        File[] done = new File[1];
        task.register(new DownloadListener("test") {
            public void onStart(Progress p) { }
            public void onProgress(Progress p) { }
            // Any download error is rethrown from the listener as an AssertionError.
            public void onError(Progress p, Throwable e) { throw new AssertionError(e); }
            public void onFinish(Progress p, File f) { done[0] = f; }
            public void onRemove(Progress p) { }
            public void onPause(Progress p) { }
        });
        task.start();
        // Each poll advances the main looper by 50 ms and runs any services started meanwhile,
        // then checks whether onFinish has set the file.
        Services.waitFor("the download", () -> done[0] != null);
        return done[0];
    }

    @Test
    public void aPausedDownloadGoesOnFromItsPart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The nanoTime suffix keeps the name, and so the tag and cache file, apart from earlier
        // runs in the same JVM.
        String name = "long" + System.nanoTime() + ".txt";
        String url = NetConstant.getNewDownloadUrl("t0", ChatMediaTest.upload("bob", name, "0123456789".getBytes()));
        // A task left paused after four bytes, as the task table gives it back at the next start.
        Progress paused = new Progress();
        paused.tag = name;
        paused.url = url;
        paused.folder = context.getCacheDir().getPath();
        paused.fileName = name;
        // The part on disk holds "abcd", unlike the server's first four bytes, so the result shows
        // which bytes came from where.
        paused.filePath = ChatMediaTest.write(context.getCacheDir(), name, "abcd".getBytes()).getPath();
        paused.currentSize = 4;
        paused.totalSize = 10;
        paused.status = Progress.PAUSE;
        // Seeds the downloader with the paused entry, so that a request with the same tag is
        // expected to pick it up at byte 4.
        Downloader.restore(Collections.singletonList(paused));
        // Only the rest is fetched ("Range: bytes=4-") and added to the part.
        File file = finish(Downloader.request(name, url, name));
        // The kept part "abcd" plus bytes 4 to 9 of "0123456789" ("456789") gives "abcd456789". A
        // download from zero would not start with "abcd" followed by "456789".
        assertEquals("abcd456789", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void encryptedFilesAreAskedForWithTheirNameAndSize() throws Exception {
        List<Headers> asked = new CopyOnWriteArrayList<>();
        byte[] png = ChatMediaTest.png(8, 8);
        // Port 0 lets the system pick a free port. The handler records each request's headers and
        // answers every path with the same 8×8 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestHeaders());
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort() + "/";
            // Asks for the voice file under the encrypted name fvoice.amr with size 2048; finish
            // waits for it, so it is the first recorded request.
            finish(Downloader.requestEncryption("enc" + System.nanoTime(), base + "voice", "voice.amr", "fvoice.amr", 2048));
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            // The view carries the same URL that the loader is given below.
            view.setTag(R.id.image_url, base + "image");
            GlideUtils.loadRoundImageWithProgress(RuntimeEnvironment.getApplication(), 8, 8, false, view, base + "image",
                    0, 0, "fthumb.png", 4096, null);
            // The voice download has already finished, so the image request is the second entry,
            // the order the checks below rely on.
            Services.waitFor("the image asked for", () -> asked.size() == 2);
        } finally {
            // Stopped in finally so a failed or timed-out wait does not leave the server bound to
            // its port.
            server.stop(0);
        }
        assertEquals("fvoice.amr", asked.get(0).getFirst("Encryption-File"));
        assertEquals("2048", asked.get(0).getFirst("File-Size"));
        assertEquals("fthumb.png", asked.get(1).getFirst("Encryption-File"));
        assertEquals("4096", asked.get(1).getFirst("File-Size"));
    }
}
