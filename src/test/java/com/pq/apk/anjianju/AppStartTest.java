package com.pq.apk.anjianju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.pq.android.httpService.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theLoadedPluginKeepsTheServerAddresses() throws Exception {
        Plugin app = new Plugin();
        assertTrue(app.exec("saveUrl", "{\"webUrl\":\"http://127.0.0.1:1/web/\",\"fileUrl\":\"http://127.0.0.1:1/file/\",\"phoneUrl\":\"http://127.0.0.1:1/phone/\"}").ok());

        Plugin.Call found = app.exec("findUrl", "{}");
        JSONObject urls = JSONObject.parseObject(found.message());
        assertEquals("http://127.0.0.1:1/web/", urls.getString("webUrlKey"));
        assertEquals("http://127.0.0.1:1/file/", urls.getString("fileUrlKey"));
        assertEquals("http://127.0.0.1:1/phone/", urls.getString("phoneUrlKey"));
    }
}
