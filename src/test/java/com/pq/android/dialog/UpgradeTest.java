/*
 * Runs the checkForUpgrade action against a MockWebServer that answers POST with a version and GET
 * with a 200000-byte package. A newer version should bring an offer dialog, then a download
 * dialog, then an install intent. A failed download should close the dialog with a toast, and an
 * old version should show nothing. Tests wait on the dialog's tag and on one of its views becoming
 * visible.
 */
package com.pq.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pq.android.httpService.Plugin;
import com.pq.android.webservices.BaseHTTP;
import com.pq.apk.anjianju.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final MockWebServer server = new MockWebServer();
    private final byte[] apk = new byte[200000];
    private volatile int version;
    /**
     * Both fields are read by the dispatcher thread while tests set them, hence volatile.
     */
    private volatile boolean broken;
    private Plugin app;

    @Before
    public void start() throws Exception {
        Arrays.fill(apk, (byte) 7);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // broken makes every GET fail with HTTP 500; POST requests always get the version
                // answer.
                if (request.getMethod().equals("GET") && broken) {
                    return new MockResponse().setResponseCode(500);
                }
                if (request.getMethod().equals("GET")) {
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
                return new MockResponse().setBody("{\"version\":" + version + "}");
            }
        });
        server.start();
        app = new Plugin();
        // Points the app's addresses at this server before each test.
        app.saveUrls(server);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private DialogFragment awaitDialog(String tag, int id) throws Exception {
        // Checking a view's visibility as well as the tag waits for the state each test reads, not
        // just for any dialog to appear.
        boolean shown = app.runUntil(10000, () -> app.dialog() != null && tag.equals(app.dialog().getTag())
                && app.dialog().getView().findViewById(id).getVisibility() == View.VISIBLE);
        if (!shown) {
            throw new AssertionError("no " + tag);
        }
        return app.dialog();
    }

    @Test
    public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        version = 2;
        app.exec("checkForUpgrade", "{}");
        DialogFragment offer = awaitDialog("SuperDialog", R.id.btn_n2);
        assertEquals("系统升级", ((TextView) offer.getView().findViewById(R.id.tv_n1)).getText().toString());
        assertEquals(View.GONE, offer.getView().findViewById(R.id.btn_n3).getVisibility());

        app.tap("下载");
        DialogFragment upgrade = awaitDialog("ApkUpgrade", R.id.layout_body);
        assertEquals(View.GONE, upgrade.getView().findViewById(R.id.layout_header).getVisibility());
        assertEquals("100%", ((TextView) upgrade.getView().findViewById(R.id.progress_ratio)).getText().toString());
        // The saved file must match the served bytes exactly.
        assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(BaseHTTP.Urls.APK_FILE_PATH).toPath())));
        // Two requests, in order: the version check to the phone address, then the package
        // download from the web address.
        assertEquals("/phone/DownloadApk", server.takeRequest().getPath());
        assertEquals("/web/DownloadApk", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());

        app.tap("安装");
        Intent install = Shadows.shadowOf(app.activity).getNextStartedActivity();
        // Other activities may be started first, so started intents are skipped until the first
        // ACTION_VIEW.
        while (!Intent.ACTION_VIEW.equals(install.getAction())) {
            install = Shadows.shadowOf(app.activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is offered through a content address of the app's provider, with read
        // permission granted, rather than as a plain file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.pq.apk.anjianju.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/anjian/upgrade.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aFailedDownloadClosesTheDialogWithAMessage() throws Exception {
        version = 2;
        broken = true;
        app.exec("checkForUpgrade", "{}");
        awaitDialog("SuperDialog", R.id.btn_n2);
        app.tap("下载");
        // The test expects three requests in all after the failed download, and the dialog closed.
        assertTrue(app.runUntil(10000, () -> app.dialog() == null && server.getRequestCount() == 3));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVersionNotAboveTheAppsShowsNothing() throws Exception {
        // Version 1 is expected to count as not newer than the app.
        version = 1;
        app.exec("checkForUpgrade", "{}");
        app.runUntil(10000, () -> server.getRequestCount() >= 1);
        // Waiting on a condition that never holds gives the app a full second to show a dialog
        // before checking that none appeared.
        app.runUntil(1000, () -> false);
        assertNull(app.dialog());
    }
}
