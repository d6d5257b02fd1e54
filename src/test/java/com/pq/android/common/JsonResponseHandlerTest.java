/*
 * Drives JsonResponseHandler through HttpRequestService.post against a MockWebServer and records
 * every callback in got as text. The assertions follow post directly, so the callbacks are
 * expected to arrive before post returns.
 */
package com.pq.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pq.android.webservices.BaseHTTP;
import com.pq.android.webservices.HttpRequestService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> got = new ArrayList<>();

    private final JsonResponseHandler handler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            got.add(response.toString());
        }

        @Override
        public void onReportException(String extype, Object reason, Throwable throwable) {
            // Report text joins the type, the reason and the exception message, so tests can check
            // the reason as a prefix.
            got.add(extype + " " + reason + " " + throwable.getMessage());
        }
    };

    @Before
    public void start() throws Exception {
        server.start();
        // post resolves its action name against this root, so list.action goes to
        // /root/list.action.
        BaseHTTP.Urls.WEB_ROOT_URL = server.url("/root/").toString();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void anArrayAnswerGivesOneCallbackPerElement() {
        server.enqueue(new MockResponse().setBody("[{\"a\":1},{\"a\":2},3]"));
        HttpRequestService.post("list.action", "{}", handler);
        // Each element of an array answer gives one onSuccess call; the number 3 is not an object
        // and arrives as an empty object.
        assertEquals("[{\"a\":1}, {\"a\":2}, {}]", got.toString());
    }

    @Test
    public void anEmptyAnswerIsReportedWithTheRequestUrlAndItsParams() {
        server.enqueue(new MockResponse().setBody(""));
        HttpRequestService.post("save.action", "{\"id\":1}", handler);
        server.enqueue(new MockResponse().setBody(""));
        HttpRequestService.post("save.action", "", handler);
        String url = server.url("/root/save.action").toString();
        assertEquals(2, got.size());
        // The reason is the request address, with the params appended as jsonParam when there are
        // any.
        assertTrue(got.get(0).startsWith("SyncException " + url + "?jsonParam={\"id\":1} "));
        // With empty params, nothing is appended and only the address remains.
        assertTrue(got.get(1).startsWith("SyncException " + url + " "));
    }

    @Test
    public void validationRefusesFlagZeroAndMinusOne() throws Exception {
        // Only flag 0 and flag -1 are refused; a missing flag or a flag that is not a number is
        // accepted.
        assertFalse(handler.validation(new JSONObject("{\"flag\":0}")));
        assertFalse(handler.validation(new JSONObject("{\"flag\":-1}")));
        assertTrue(handler.validation(new JSONObject("{\"flag\":1}")));
        assertTrue(handler.validation(new JSONObject("{}")));
        assertTrue(handler.validation(new JSONObject("{\"flag\":\"x\"}")));
        // Only one of these five calls sends a report.
        assertEquals(1, got.size());
    }
}
