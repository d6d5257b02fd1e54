/*
 * Checks the background sync of queued rows against a MockWebServer whose answers each test
 * chooses. Plugin drives the app: exec calls a plugin action such as saveData, and runUntil runs
 * the app until a condition holds. queue reads the SysSyncInfo table the service sends from. Tests
 * check which rows stay queued and whether the photo file survives.
 */
package com.pq.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pq.android.db.model.SysSyncInfo;
import com.pq.android.db.model.SysSyncInfoDao;
import com.pq.android.httpService.Plugin;
import com.pq.android.webservices.BaseHTTP;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DataSyncServiceTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Read by the server's dispatcher thread while tests set it, hence volatile; true makes every
     * request succeed.
     */
    private volatile boolean accept = true;
    /**
     * The upload tests queue this photo by its file name; its removal shows that its row was sent
     * and cleared.
     */
    private final File photo = new File(BaseHTTP.Urls.IMG_FILE_PATH, "u-1.jpg");

    @Before
    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (accept) {
                    return new MockResponse().setBody("{\"code\":1}");
                }
                // Refusals differ by address: file uploads get HTTP 500, and other calls get a
                // body with code 0.
                return request.getPath().startsWith("/file/") ? new MockResponse().setResponseCode(500).setBody("busy")
                        : new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        // Both addresses end in a slash and point at the mock server, so a call to mTbl/a.action
        // arrives with the path /phone/mTbl/a.action.
        BaseHTTP.Urls.WEB_ROOT_URL = server.url("/phone/").toString();
        BaseHTTP.Urls.WEB_ROOT_FILE_URL = server.url("/file/").toString();
        new File(BaseHTTP.Urls.IMG_FILE_PATH).mkdirs();
        Files.write(photo.toPath(), "photo".getBytes());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static SysSyncInfoDao queue() {
        return MyApplication.getDaoSession().getSysSyncInfoDao();
    }

    /** Runs the app until the server got that many requests and the service's batch has ended. */
    private void sync(Plugin app, int requests) throws Exception {
        final DataSyncService service = (DataSyncService) app.services.get(DataSyncService.class.getName()).get();
        // Both conditions are needed: a request count alone could be reached before the service
        // has finished handling the answer and deleting the row.
        app.runUntil(10000, () -> server.getRequestCount() >= requests && !service.getIsIsSyncData());
    }

    @Test
    public void saveDataQueuesRowsThatTheServiceSendsAndDeletes() throws Exception {
        Plugin app = new Plugin();
        Files.write(photo.toPath(), "photo".getBytes());
        app.exec("saveData", "{\"dbId\":\"r1\",\"actionName\":\"mTbl/a.action\",\"params\":{\"n\":1}}");
        sync(app, 1);
        app.exec("saveData", "{\"dbId\":\"r2\",\"actionName\":\"mTbl/a.action\",\"params\":{\"n\":2}}");
        sync(app, 2);
        // An upload row names its file and uses action rather than actionName, and it goes to the
        // file address.
        app.exec("saveData", "{\"dbId\":\"r3\",\"fileName\":\"u-1.jpg\",\"action\":\"mTbl/up.action\"}");
        sync(app, 3);

        // takeRequest returns requests in arrival order, so the three are checked as data, data,
        // then upload.
        RecordedRequest first = server.takeRequest();
        assertEquals("/phone/mTbl/a.action", first.getPath());
        assertEquals("{\"n\":1}", first.getBody().readUtf8());
        assertEquals("{\"n\":2}", server.takeRequest().getBody().readUtf8());
        RecordedRequest upload = server.takeRequest();
        assertEquals("/file/mTbl/up.action", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("filename=\"u-1.jpg\""));
        assertEquals(0, queue().count());
        assertFalse(photo.exists());
    }

    @Test
    public void refusedRowsStayAndALaterBatchSendsThemAgain() throws Exception {
        Plugin app = new Plugin();
        Files.write(photo.toPath(), "photo".getBytes());
        accept = false;
        app.exec("saveData", "{\"dbId\":\"r1\",\"actionName\":\"mTbl/a.action\",\"params\":{}}");
        sync(app, 1);
        app.exec("saveData", "{\"dbId\":\"r2\",\"fileName\":\"u-1.jpg\",\"action\":\"mTbl/up.action\"}");
        // Three requests in all with two rows queued; the queue count and the surviving photo show
        // that refused rows are neither lost nor deleted.
        sync(app, 3);
        assertEquals(2, queue().count());
        assertTrue(photo.exists());

        accept = true;
        // A fresh start of the service begins another batch, which with accept true should send
        // both rows as requests four and five.
        app.activity.startService(new Intent(app.activity, DataSyncService.class));
        sync(app, 5);
        assertEquals(0, queue().count());
        assertFalse(photo.exists());
    }

    @Test
    public void rowsThatCannotBeSentAreCountedAndTheBatchEnds() throws Exception {
        Plugin app = new Plugin();
        SysSyncInfo row = new SysSyncInfo();
        // Neither row can be sent: the first value is not JSON, and the second names a file but no
        // action.
        row.setSyncValue("not json");
        queue().insert(row);
        SysSyncInfo photoWithoutAction = new SysSyncInfo();
        photoWithoutAction.setSyncValue("{\"fileName\":\"u-1.jpg\"}");
        queue().insert(photoWithoutAction);
        app.activity.startService(new Intent(app.activity, DataSyncService.class));
        // With zero requests, the wait is only for the batch to end; both rows are expected to
        // stay queued rather than be dropped.
        sync(app, 0);
        assertFalse(((DataSyncService) app.services.get(DataSyncService.class.getName()).get()).getIsIsSyncData());
        assertEquals(2, queue().count());
    }

    @Test
    public void destroyingTheServiceEndsItsPollingThread() throws Exception {
        ServiceController<DataSyncService> controller = Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
        // messageThread is private, so reflection reads it in order to watch the polling thread
        // after destroy.
        Field field = DataSyncService.class.getDeclaredField("messageThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(controller.get());
        controller.destroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void theFirstStartClearsThePhotosOnlyWhenNoRowWaits() throws Exception {
        // Creating Plugin starts the app; with an empty queue, the photo folder is expected to
        // exist and hold no photo.
        new Plugin();
        assertFalse(photo.exists());
        assertTrue(new File(BaseHTTP.Urls.IMG_FILE_PATH).isDirectory());

        Files.write(photo.toPath(), "photo".getBytes());
        SysSyncInfo row = new SysSyncInfo();
        row.setSyncValue("{\"actionName\":\"mTbl/a.action\",\"params\":{}}");
        queue().insert(row);
        // With a row waiting, a start of the service must leave the photo in place.
        Robolectric.buildService(DataSyncService.class).create().startCommand(0, 1);
        assertTrue(photo.exists());
    }
}
