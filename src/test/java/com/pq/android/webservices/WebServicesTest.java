/*
 * Tests the HTTP helpers in HttpRequestService and HTTPClient against a MockWebServer, with
 * BaseHTTP.Urls.WEB_ROOT_URL pointed at the server's /root/ before each test. A relative action is
 * joined onto that root, while sendPost and downApk take a full URL. Callbacks add what they
 * receive to got, and await runs the main looper, where AsyncHttpClient delivers, until something
 * arrives. The last test builds zip files from a temporary folder and lists their entries with
 * their contents.
 */
package com.pq.android.webservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pq.android.common.JsonResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    private final List<String> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server.start();
        // WEB_ROOT_URL is static and the server's port changes from test to test, so it is set
        // again each time.
        BaseHTTP.Urls.WEB_ROOT_URL = server.url("/root/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper, where AsyncHttpClient answers, until a callback came. */
    private void await() throws Exception {
        // Gives up after 10 s without failing, leaving the assertions to report what is missing.
        long end = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private JsonResponseHandler json() {
        return new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                got.add(response.toString());
            }
        };
    }

    private static String reqParam(RecordedRequest request) throws Exception {
        // The body is form-encoded, so it is decoded before being compared with reqParam={...}.
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void postAndSendPostSendReqParamAndHandOnTheJsonAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));
        // No await here: the test expects got to hold the answer by the time post has returned and
        // the request has been taken.
        HttpRequestService.post("mTbl/a.action", "{\"a\":1}", json());
        RecordedRequest request = server.takeRequest();
        assertEquals("/root/mTbl/a.action", request.getPath());
        assertEquals("reqParam={\"a\":1}", reqParam(request));
        assertEquals("[{\"code\":1}]", got.toString());

        got.clear();
        server.enqueue(new MockResponse().setBody("{\"code\":2}"));
        // sendPost uses the URL as given, ignoring WEB_ROOT_URL, and sends the same reqParam form.
        HTTPClient.sendPost(server.url("/other/b.action").toString(), "{\"b\":2}", json());
        await();
        request = server.takeRequest();
        assertEquals("/other/b.action", request.getPath());
        assertEquals("reqParam={\"b\":2}", reqParam(request));
        assertEquals("[{\"code\":2}]", got.toString());
    }

    @Test
    public void uploadFileSendsThePartFileWithReqParam() throws Exception {
        File photo = folder.newFile("p.jpg");
        Files.write(photo.toPath(), "photo bytes".getBytes());
        server.enqueue(new MockResponse().setBody("saved"));
        // uploadFile sends a multipart body on the root address: a part named file carrying the
        // photo, and a part named reqParam carrying the JSON.
        HTTPClient.uploadFile("mTbl/up.action", photo, "{\"id\":7}", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                got.add(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                got.add("failure");
            }
        });
        await();
        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertEquals("/root/mTbl/up.action", request.getPath());
        assertTrue(body.contains("name=\"file\"; filename=\"p.jpg\""));
        assertTrue(body.contains("photo bytes"));
        assertTrue(body.contains("name=\"reqParam\""));
        assertTrue(body.contains("{\"id\":7}"));
        assertEquals("[saved]", got.toString());
    }

    @Test
    public void downloadFileAndDownApkWriteTheAnswerToTheFile() throws Exception {
        server.enqueue(new MockResponse().setBody("report"));
        server.enqueue(new MockResponse().setBody("apk"));
        final File report = folder.newFile("report.pdf");
        HTTPClient.downloadFile("doc/r.pdf", new FileAsyncHttpResponseHandler(report) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                got.add(file.getName());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                got.add("failure");
            }
        });
        await();
        // downloadFile asks DownloadFileServlet under the root, passing the same path as both
        // filename and filepath; the handler writes the body into report.
        assertEquals("/root/DownloadFileServlet?filename=doc/r.pdf&filepath=doc/r.pdf", server.takeRequest().getPath());
        assertEquals("[report.pdf]", got.toString());
        assertEquals("report", new String(Files.readAllBytes(report.toPath())));

        File apk = folder.newFile("upgrade.apk");
        // downApk fetches the full URL as given; the test expects the body to be in apk once the
        // request has been taken.
        HTTPClient.downApk(server.url("/web/DownloadApk").toString(), new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }
        });
        assertEquals("/web/DownloadApk", server.takeRequest().getPath());
        assertEquals("apk", new String(Files.readAllBytes(apk.toPath())));
    }

    /**
     * Each entry is listed as name=content, or as the bare name for a directory, and the list is
     * sorted so the order inside the zip doesn't matter.
     */
    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        ZipFile file = new ZipFile(zip);
        for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            names.add(entry.getName() + (entry.isDirectory() ? "" : "=" + new String(readAll(file, entry))));
        }
        file.close();
        Collections.sort(names);
        return names;
    }

    private static byte[] readAll(ZipFile file, ZipEntry entry) throws Exception {
        InputStream in = file.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void zipFileAndZipFile2HoldEveryFile() throws Exception {
        File dir = folder.newFolder("photos");
        Files.write(new File(dir, "a.jpg").toPath(), "A".getBytes());
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b.jpg").toPath(), "B".getBytes());

        File zip = new File(folder.getRoot(), "one.zip");
        // zipFile stores each given file at the top level under its own name, so sub/b.jpg becomes
        // b.jpg.
        HttpRequestService.zipFile(new ZipOutputStream(new FileOutputStream(zip)),
                new File[]{new File(dir, "a.jpg"), new File(dir, "sub/b.jpg")});
        assertArrayEquals(new Object[]{"a.jpg=A", "b.jpg=B"}, entries(zip).toArray());

        File all = new File(folder.getRoot(), "all.zip");
        // zipFile2 walks the whole folder and keeps relative paths, adding a "sub/" entry for the
        // subfolder.
        HttpRequestService.zipFile2(dir.getPath(), all.getPath());
        assertArrayEquals(new Object[]{"a.jpg=A", "sub/", "sub/b.jpg=B"}, entries(all).toArray());
    }
}
