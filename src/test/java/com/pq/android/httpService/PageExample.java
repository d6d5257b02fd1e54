package com.pq.android.httpService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pq.android.common.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: plays the part of the app's web pages. Started as Android starts the app (see
 * Plugin), it reads a script, a JSON array of steps, and runs each step in turn:
 * - {"action": name, "args": {...}}: cordova.exec(action, [JSON text of args]), printing each
 *   result's status and message, or "unknown action";
 * - {"camera": "p.jpg", "type": 1}: the camera's part, a photo written into the cache dir (type 1)
 *   or the external cache dir (any other type), where moveFile looks for it;
 * - {"wait": seconds}: runs the app until no upload row waits or the time has passed, then prints
 *   how many rows wait.
 * Run: mvn -B -ntp test -Dtest=PageExample -Dscript=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PageExample {

    @Test
    public void run() throws Exception {
        JSONArray steps = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("script"))),
                StandardCharsets.UTF_8));
        Plugin app = new Plugin();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            System.out.println("\n=== step " + (i + 1) + ": " + step.toJSONString());
            if (step.containsKey("camera")) {
                File dir = step.getIntValue("type") == 1 ? app.activity.getCacheDir() : app.activity.getExternalCacheDir();
                Files.write(new File(dir, step.getString("camera")).toPath(),
                        ("photo " + step.getString("camera")).getBytes(StandardCharsets.UTF_8));
                System.out.println("    photo taken: " + new File(dir, step.getString("camera")));
            } else if (step.containsKey("wait")) {
                long end = System.currentTimeMillis() + step.getLongValue("wait") * 1000;
                while (MyApplication.getDaoSession().getSysSyncInfoDao().count() > 0 && System.currentTimeMillis() < end) {
                    app.idle();
                    Thread.sleep(50);
                }
                System.out.println("    rows waiting: " + MyApplication.getDaoSession().getSysSyncInfoDao().count());
            } else {
                JSONObject args = step.getJSONObject("args");
                Plugin.Call call = app.exec(step.getString("action"), args == null ? "{}" : args.toJSONString());
                if (call.known) {
                    call.await(5000);
                } else {
                    System.out.println("    unknown action");
                }
                for (PluginResult result : call.results) {
                    System.out.println("    " + PluginResult.StatusMessages[result.getStatus()] + ": " + Plugin.text(result));
                }
            }
        }
    }
}
