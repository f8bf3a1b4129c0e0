/*
 * Drives FirmwareDownloader against a loopback HTTP server and records each listener callback as a
 * string in outcomes. The /fw/ context streams the 200 KiB test image in 8 KiB writes, pausing
 * between writes when the path contains "slow". The /missing context answers 404 with no body, and
 * /late/ never answers. Each test starts a download and then calls last(), which pumps the main
 * looper until a new non-progress outcome appears.
 */
package com.garmetor.wristband2.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import devices.Devices;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloaderTest {
    /**
     * This is 204,800 bytes, exactly 25 writes of 8192, and the server loop relies on that because
     * each write takes a full 8192 bytes from offset i.
     */
    private static final byte[] FIRMWARE = new byte[200 * 1024];
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Counts requests that reach /fw/, which shows whether a repeated download went to the network
     * or reused the file.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private final FirmwareDownloader downloader = new FirmwareDownloader(RuntimeEnvironment.getApplication());
    private File dir;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(FIRMWARE, (byte) 7);
        Application app = RuntimeEnvironment.getApplication();
        dir = app.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)[0];
        // Gives the download folder 100,000 blocks with 50,000 free and available so the space
        // check passes. failuresGiveTheirErrors later drops this to 1000 to get the low-space
        // error.
        ShadowStatFs.registerStats(dir, 100_000, 50_000, 50_000);
        // Port 0 lets the system choose a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw/", exchange -> {
            downloads.incrementAndGet();
            // A slow transfer sleeps 200 ms after each of the 25 writes, about 5 s in all, which
            // gives the cancel test time to act mid-stream.
            boolean slow = exchange.getRequestURI().getPath().contains("slow");
            exchange.sendResponseHeaders(200, FIRMWARE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < FIRMWARE.length; i += 8192) {
                    out.write(FIRMWARE, i, 8192);
                    out.flush();
                    if (slow) {
                        Thread.sleep(200);
                    }
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // No headers are ever sent, so a request here stays open until the client cancels.
        server.createContext("/late/", exchange -> {
            // never answers
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        downloader.setListener(new FirmwareDownloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                // Only a progress seen while the list is still empty is kept, so the many progress
                // calls of one download leave a single entry.
                if (outcomes.isEmpty()) {
                    outcomes.add("progress");
                }
            }

            @Override
            public void onSuccess(String dst) {
                outcomes.add("success " + dst);
            }

            @Override
            public void onError(int error) {
                outcomes.add("error " + error);
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String last() throws InterruptedException {
        // The size is taken when last() is called. If the outcome already arrived before that, the
        // wait runs its full 5 s and the newest entry is still returned.
        int before = outcomes.size();
        Devices.waitUntil(() -> outcomes.size() > before && !outcomes.get(outcomes.size() - 1).equals("progress"), 5000);
        return outcomes.get(outcomes.size() - 1);
    }

    @Test
    public void downloadsUnderTheUrlsMd5AndReusesTheFile() throws Exception {
        String url = base + "/fw/watch-1.2.bin";
        File target = new File(dir, FirmwareDownloader.md5(url) + ".bin");
        downloader.download(url);
        assertEquals("success " + target.getAbsolutePath(), last());
        assertEquals("progress", outcomes.get(0));
        assertArrayEquals(FIRMWARE, Files.readAllBytes(target.toPath()));
        // The second download of the same URL must report the same path without another request,
        // which is why downloads stays at 1.
        downloader.download(url);
        assertEquals("success " + target.getAbsolutePath(), last());
        assertEquals(1, downloads.get());
    }

    @Test
    public void failuresGiveTheirErrors() throws Exception {
        downloader.download("");
        assertEquals("error " + FirmwareDownloader.ERROR_INVALID_URL, last());
        downloader.download("ftp://127.0.0.1/fw.bin");
        assertEquals("error " + FirmwareDownloader.ERROR_INVALID_URL, last());
        downloader.download(base + "/missing/fw.bin");
        assertEquals("error " + FirmwareDownloader.ERROR_DOWNLOAD_FAILED, last());
        // Binding port 0 and closing the socket at once yields a port with no listener, so the
        // connection is refused and a network error is expected.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        downloader.download("http://127.0.0.1:" + closedPort + "/fw/a.bin");
        assertEquals("error " + FirmwareDownloader.ERROR_NETWORK, last());
        ShadowStatFs.registerStats(dir, 100_000, 1000, 1000);
        downloader.download(base + "/fw/b.bin");
        assertEquals("error " + FirmwareDownloader.ERROR_LOW_SPACE, last());
    }

    @Test
    public void cancelBeforeOrDuringADownloadIsReported() throws Exception {
        downloader.download(base + "/fw/slow.bin");
        // Waiting for the first progress means the cancel arrives while the slow body is still
        // streaming.
        assertTrue(Devices.waitUntil(() -> !outcomes.isEmpty(), 5000));
        downloader.cancelDownload();
        assertEquals("cancel", last());
        // Cancelling right after starting a request that is never answered covers a cancel before
        // any data arrives.
        downloader.download(base + "/late/fw.bin");
        downloader.cancelDownload();
        assertEquals("cancel", last());
    }
}
