/*
 * Tests the HttpService plug-in through Plugin, which starts MainActivity under Robolectric and
 * calls the plug-in the way cordova.exec does, with a fresh MockWebServer in each test playing the
 * remote server. Each test calls app.exec(action, json) and reads the first PluginResult through
 * ok() and message(). Network actions answer on another thread, so those calls go through await,
 * which keeps running the app's services and main looper until a result arrives. saveUrls must run
 * before any network action, because post, postDefault and fileUpload build their addresses from
 * the web, file and phone URLs it stores. Photo files are read from and written to
 * BaseHTTP.Urls.IMG_FILE_PATH.
 */
package com.pq.android.httpService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pq.android.webservices.BaseHTTP;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android classes that MainActivity, the Cordova web view and the plug-in
 * need on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server; start() opens
     * it and stop() shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    private Plugin app;

    @Before
    public void start() throws Exception {
        server.start();
        // The server is started first, so saveUrls can read its address; the Plugin constructor
        // builds the activity and runs any services it starts.
        app = new Plugin();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Files.write creates the file or replaces its contents with the UTF-8 bytes of the text.
     */
    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unknownActionIsRefusedAndUrlsAreMissingBeforeSaveUrl() throws Exception {
        // execute returns false for an action the plug-in doesn't handle, and Call keeps that
        // value in known.
        assertFalse(app.exec("mapNavigation", "{}").known);
        // findUrl asks whether addresses were saved; before saveUrl it answers with an error whose
        // message is the plain text "false", not JSON.
        Plugin.Call found = app.exec("findUrl", "{}");
        assertFalse(found.ok());
        assertEquals("false", found.message());
    }

    @Test
    public void getRootHttpUrlGivesTheSavedAddresses() throws Exception {
        app.saveUrls(server);
        // getRootHttpUrl answers with the stored web and file addresses under webDefUrl and
        // webFileUrl.
        JSONObject urls = JSONObject.parseObject(app.exec("getRootHttpUrl", "{}").message());
        assertEquals(server.url("/web/").toString(), urls.getString("webDefUrl"));
        assertEquals(server.url("/file/").toString(), urls.getString("webFileUrl"));
    }

    @Test
    public void postAndPostDefaultSendTheJsonWithoutActionAndGiveTheAnswer() throws Exception {
        app.saveUrls(server);
        // MockWebServer hands its queued answers out in the order requests arrive, so the first
        // answer goes to post and the second to postDefault.
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"n\":\"phone\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"n\":\"web\"}"));

        // post joins the action onto the phone address and sends the other fields as the body:
        // "mTbl/save.action" on ".../phone/" gives the path "/phone/mTbl/save.action" with the
        // body {"a":1}.
        Plugin.Call post = app.exec("post", "{\"action\":\"mTbl/save.action\",\"a\":1}").await(5000);
        // takeRequest blocks until the server has received the next request.
        RecordedRequest request = server.takeRequest();
        assertEquals("/phone/mTbl/save.action", request.getPath());
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertTrue(post.ok());
        assertEquals("phone", JSONObject.parseObject(post.message()).getString("n"));

        // postDefault does the same on the web address: "find.action" becomes "/web/find.action"
        // and the body is {"b":2}.
        Plugin.Call postDefault = app.exec("postDefault", "{\"action\":\"find.action\",\"b\":2}").await(5000);
        request = server.takeRequest();
        assertEquals("/web/find.action", request.getPath());
        assertEquals("{\"b\":2}", request.getBody().readUtf8());
        assertEquals("web", JSONObject.parseObject(postDefault.message()).getString("n"));
    }

    @Test
    public void postToAnUnreachableServerOrWithANonJsonAnswerGivesTheErrorWithCodeZero() throws Exception {
        app.saveUrls(server);
        // A body that isn't JSON makes post answer with an error whose message is JSON with code
        // 0.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        // The longer wait leaves time for the failed parse here and for the refused connection
        // below.
        Plugin.Call post = app.exec("post", "{\"action\":\"x.action\"}").await(10000);
        assertFalse(post.ok());
        assertEquals(0, JSONObject.parseObject(post.message()).getIntValue("code"));

        // Once the server is down the next post cannot connect; the test expects the same error
        // shape, again with code 0.
        server.shutdown();
        post = app.exec("post", "{\"action\":\"x.action\"}").await(10000);
        assertFalse(post.ok());
        assertEquals(0, JSONObject.parseObject(post.message()).getIntValue("code"));
    }

    @Test
    public void fileUploadSendsThePhotoWithTheJson() throws Exception {
        app.saveUrls(server);
        // fileUpload reads the named file from IMG_FILE_PATH, so the photo has to be placed there
        // before the call.
        write(new File(BaseHTTP.Urls.IMG_FILE_PATH, "u-1.jpg"), "photo bytes");
        server.enqueue(new MockResponse().setBody("{\"code\":1}"));

        // The file address is used here, so the path becomes "/file/upload.action".
        Plugin.Call upload = app.exec("fileUpload", "{\"action\":\"upload.action\",\"fileName\":\"u-1.jpg\"}").await(5000);
        RecordedRequest request = server.takeRequest();
        assertEquals("/file/upload.action", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is multipart: a part named file carrying the photo under its own name, and a
        // part named reqParam carrying the call's JSON.
        assertTrue(body.contains("name=\"file\"; filename=\"u-1.jpg\""));
        assertTrue(body.contains("photo bytes"));
        assertTrue(body.contains("name=\"reqParam\""));
        assertTrue(body.contains("\"fileName\":\"u-1.jpg\""));
        assertTrue(upload.ok());
    }

    @Test
    public void uuIdGivesANewFileNameEachTime() throws Exception {
        String first = app.exec("uuId", "{}").message();
        String second = app.exec("uuId", "{}").message();
        assertNotEquals(first, second);
        // Each value must be at least 40 lowercase hex characters, and two calls in a row must
        // differ.
        assertTrue(first.matches("[0-9a-f]{40,}"));
    }

    @Test
    public void moveFileCopiesThePhotosAndMoveFileAfterDelReplacesTheSet() throws Exception {
        // The source folder follows type: type 1 reads from the cache dir and type 2 from the
        // external cache dir.
        write(new File(app.activity.getCacheDir(), "a.jpg"), "A");
        write(new File(app.activity.getExternalCacheDir(), "b.jpg"), "B");
        write(new File(app.activity.getCacheDir(), "c.jpg"), "C");
        String path = BaseHTTP.Urls.IMG_FILE_PATH;

        // Only the last part of origPath is looked up: "/cache/a.jpg" is found as cacheDir/a.jpg.
        // Copies are named uuId-n.jpg from 1 in list order, so a.jpg becomes u-1.jpg and b.jpg
        // becomes u-2.jpg.
        assertTrue(app.exec("moveFile", "{\"uuId\":\"u\",\"imgs\":[{\"origPath\":\"/cache/a.jpg\",\"type\":1},"
                + "{\"origPath\":\"/ext/b.jpg\",\"type\":2}]}").ok());
        assertEquals("A", read(path + "u-1.jpg"));
        assertEquals("B", read(path + "u-2.jpg"));

        // With imgUUId u and imgLength 2, the old u-1.jpg and u-2.jpg go and the new list is
        // copied in from 1, so u-1.jpg now holds C and u-2.jpg no longer exists.
        assertTrue(app.exec("moveFileAfterDel", "{\"imgUUId\":\"u\",\"imgLength\":2,"
                + "\"imgPageList\":[{\"origPath\":\"c.jpg\",\"type\":1}]}").ok());
        assertEquals("C", read(path + "u-1.jpg"));
        assertFalse(new File(path + "u-2.jpg").exists());

        // A source file that doesn't exist makes either action answer with an error.
        assertFalse(app.exec("moveFile", "{\"uuId\":\"v\",\"imgs\":[{\"origPath\":\"gone.jpg\",\"type\":1}]}").ok());
        assertFalse(app.exec("moveFileAfterDel", "{\"imgUUId\":\"u\",\"imgLength\":1,"
                + "\"imgPageList\":[{\"origPath\":\"gone.jpg\",\"type\":1}]}").ok());
    }

    @Test
    public void aUuIdWithAPathSeparatorCopiesNothing() throws Exception {
        write(new File(app.activity.getCacheDir(), "a.jpg"), "A");
        // outside is where the uuId "../x" would put its first copy: x-1.jpg one level above the
        // image folder.
        File outside = new File(new File(BaseHTTP.Urls.IMG_FILE_PATH).getParentFile(), "x-1.jpg");

        // Both actions refuse a uuId that holds a path separator, before any copy is made.
        Plugin.Call move = app.exec("moveFile", "{\"uuId\":\"../x\",\"imgs\":[{\"origPath\":\"a.jpg\",\"type\":1}]}");
        Plugin.Call moveAfterDel = app.exec("moveFileAfterDel", "{\"imgUUId\":\"../x\",\"imgLength\":1,"
                + "\"imgPageList\":[{\"origPath\":\"a.jpg\",\"type\":1}]}");
        assertFalse(move.ok());
        assertFalse(moveAfterDel.ok());
        assertFalse(outside.exists());
        // The image folder must stay empty, so nothing was written inside it either.
        assertArrayEquals(new String[0], new File(BaseHTTP.Urls.IMG_FILE_PATH).list());
    }

    @Test
    public void sysDictsAreSavedAndListedWithTheirSyncMarker() throws Exception {
        // datas is an object of dict rows keyed by any name; syncTime is kept apart from the rows
        // as a marker.
        assertTrue(app.exec("saveSysDict", "{\"syncTime\":\"t1\",\"datas\":{\"a\":{\"id\":\"1\",\"dictName\":\"甲\"},"
                + "\"b\":{\"id\":\"2\",\"dictName\":\"乙\"}}}").ok());

        // getSysDictList answers with every saved row under sysDictList.
        JSONArray dicts = JSONObject.parseObject(app.exec("getSysDictList", "{}").message()).getJSONArray("sysDictList");
        assertEquals(2, dicts.size());
        // The marker is read back under the key sysDict, and its keyValue holds the syncTime that
        // was sent.
        JSONObject marker = JSONObject.parseObject(app.exec("getSystemSetKeyInfo", "{\"keyId\":\"sysDict\"}").message())
                .getJSONObject("systemSetKey");
        assertEquals("t1", marker.getString("keyValue"));
    }

    @Test
    public void companyPostsAreListedByCompanyAndByParent() throws Exception {
        // Three posts: p1 and p2 belong to c1, p3 to c2, and both p2 and p3 have p1 as parent.
        assertTrue(app.exec("saveCompanyPost", "{\"syncTime\":\"t\",\"companyId\":\"c1\",\"datas\":["
                + "{\"id\":\"p1\",\"companyId\":\"c1\",\"parentId\":\"root\"},"
                + "{\"id\":\"p2\",\"companyId\":\"c1\",\"parentId\":\"p1\"},"
                + "{\"id\":\"p3\",\"companyId\":\"c2\",\"parentId\":\"p1\"}]}").ok());

        // getCompanyPostList filters on companyId, so c1 gives p1 and p2.
        assertEquals(2, JSONObject.parseObject(app.exec("getCompanyPostList", "{\"companyId\":\"c1\"}").message())
                .getJSONArray("companyPostList").size());
        // getCompanyPostListByParentId takes the parent id from the companyId field; "p1" gives p2
        // and p3, whatever company they belong to.
        JSONArray children = JSONObject.parseObject(app.exec("getCompanyPostListByParentId", "{\"companyId\":\"p1\"}")
                .message()).getJSONArray("companyPostList");
        assertEquals(2, children.size());
        assertEquals("p1", children.getJSONObject(0).getString("parentId"));
    }

    @Test
    public void oneLoginIsKeptUntilItIsDeleted() throws Exception {
        // With no login saved, the loginInfo field reads back as the text "null".
        assertEquals("null", JSONObject.parseObject(app.exec("getLoginInfo", "{}").message()).getString("loginInfo"));

        // Each save replaces the stored login, so after two saves the table holds one row and it
        // is u2.
        app.exec("saveLoginInfo", "{\"userId\":\"u1\",\"userName\":\"a\"}");
        app.exec("saveLoginInfo", "{\"userId\":\"u2\",\"userName\":\"b\"}");
        JSONObject login = JSONObject.parseObject(app.exec("getLoginInfo", "{}").message()).getJSONObject("loginInfo");
        assertEquals("u2", login.getString("userId"));
        assertEquals(1, com.pq.android.common.MyApplication.getDaoSession().getLoginInfoDao().count());

        // deleteLoginInfo removes the row by userId, and the reading goes back to "null".
        assertTrue(app.exec("deleteLoginInfo", "{\"userId\":\"u2\"}").ok());
        assertEquals("null", JSONObject.parseObject(app.exec("getLoginInfo", "{}").message()).getString("loginInfo"));
    }

    @Test
    public void hiddenInfoIsSavedReplacedAndDeleted() throws Exception {
        assertEquals("null", JSONObject.parseObject(app.exec("getHiddenInfo", "{\"parentId\":\"p\"}").message())
                .getString("hiddenInfo"));

        // saveHidden keeps the whole JSON it was sent as hiddenJson, under parentId p, and adds a
        // generated keyId equal to the row's id.
        app.exec("saveHidden", "{\"parentId\":\"p\",\"text\":\"first\"}");
        JSONObject hidden = JSONObject.parseObject(app.exec("getHiddenInfo", "{\"parentId\":\"p\"}").message())
                .getJSONObject("hiddenInfo");
        JSONObject saved = JSONObject.parseObject(hidden.getString("hiddenJson"));
        assertEquals("first", saved.getString("text"));
        String keyId = saved.getString("keyId");
        assertEquals(hidden.getString("id"), keyId);

        // updateHidden with the same keyId replaces that row instead of adding one, so the count
        // stays at 1.
        app.exec("updateHidden", "{\"keyId\":\"" + keyId + "\",\"parentId\":\"p\",\"text\":\"second\"}");
        assertEquals(1, com.pq.android.common.MyApplication.getDaoSession().getHiddenInfoDao().count());
        hidden = JSONObject.parseObject(app.exec("getHiddenInfo", "{\"parentId\":\"p\"}").message()).getJSONObject("hiddenInfo");
        assertEquals("second", JSONObject.parseObject(hidden.getString("hiddenJson")).getString("text"));

        // delHidden removes the row by keyId, after which getHiddenInfo for p reads "null" again.
        app.exec("delHidden", "{\"keyId\":\"" + keyId + "\"}");
        assertEquals("null", JSONObject.parseObject(app.exec("getHiddenInfo", "{\"parentId\":\"p\"}").message())
                .getString("hiddenInfo"));
    }
}
