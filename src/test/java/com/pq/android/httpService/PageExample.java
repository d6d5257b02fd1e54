/*
 * Drives the app by hand from a script file named by the system property script, printing what
 * happens to standard output and asserting nothing. One Plugin instance serves every step, so
 * files, database rows, started services and dialogs carry over from one step to the next. After
 * each step printScreen reports the dialog on screen and takes every activity started since the
 * last report.
 */
package com.pq.android.httpService;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pq.android.common.MyApplication;
import com.pq.android.dialog.DlgUpgrade;
import com.pq.apk.anjianju.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The example: plays the part of the app's web pages. Started as Android starts the app (see
 * Plugin), it reads a script, a JSON array of steps, and runs each step in turn:
 * - {"action": name, "args": {...}}: cordova.exec(action, [JSON text of args]), printing each
 *   result's status and message, or "unknown action";
 * - {"camera": "p.jpg", "type": 1}: the camera's part, a photo written into the cache dir (type 1)
 *   or the external cache dir (any other type), where moveFile looks for it;
 * - {"wait": seconds}: runs the app until no upload row waits or the time has passed, then prints
 *   how many rows wait;
 * - {"idle": seconds}: runs the app for that time;
 * - {"tap": "下载"}: what a person does on the screen, a click on the button with that text in the
 *   dialog shown.
 * After each step it prints the dialog on screen (its texts; for DlgUpgrade the percentage and which
 * part shows) and
 * each activity the app started.
 * Run: mvn -B -ntp test -Dtest=PageExample -Dscript=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PageExample {

    /**
     * Button texts print in brackets and other texts after a bar, in layout order: a dialog
     * showing "T" with a button "OK" prints " | T [OK]".
     */
    private static void printScreen(Plugin app) {
        DialogFragment dialog = app.dialog();
        if (dialog != null) {
            StringBuilder texts = new StringBuilder();
            for (TextView view : Plugin.texts(dialog.getView())) {
                texts.append(view instanceof Button ? " [" + view.getText() + "]" : " | " + view.getText());
            }
            if (dialog instanceof DlgUpgrade) {
                // For DlgUpgrade it also prints the progress_ratio text. layout_header is reported
                // whenever layout_body isn't VISIBLE.
                texts.append("   progress ").append(((TextView) dialog.getView().findViewById(R.id.progress_ratio)).getText())
                        .append(dialog.getView().findViewById(R.id.layout_body).getVisibility() == View.VISIBLE
                        ? ", layout_body shown" : ", layout_header shown");
            }
            System.out.println("    dialog " + dialog.getTag() + ":" + texts);
        }
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so every started activity
        // is printed once, with its flags in hex.
        while ((intent = Shadows.shadowOf(app.activity).getNextStartedActivity()) != null) {
            System.out.println("    started: action=" + intent.getAction() + " data=" + intent.getData() + " type="
                    + intent.getType() + " flags=0x" + Integer.toHexString(intent.getFlags()));
        }
    }

    @Test
    public void run() throws Exception {
        // Without -Dscript the property is null and the run fails before the first step.
        JSONArray steps = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("script"))),
                StandardCharsets.UTF_8));
        Plugin app = new Plugin();
        for (int i = 0; i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            System.out.println("\n=== step " + (i + 1) + ": " + step.toJSONString());
            // A step's kind is chosen by the first key present, checked in the order camera, wait,
            // idle, tap; a step with none of these is taken as an action.
            if (step.containsKey("camera")) {
                File dir = step.getIntValue("type") == 1 ? app.activity.getCacheDir() : app.activity.getExternalCacheDir();
                Files.write(new File(dir, step.getString("camera")).toPath(),
                        ("photo " + step.getString("camera")).getBytes(StandardCharsets.UTF_8));
                System.out.println("    photo taken: " + new File(dir, step.getString("camera")));
            } else if (step.containsKey("wait")) {
                // Seconds become milliseconds: {"wait":3} runs the app for up to 3000 ms and stops
                // early once the SysSyncInfo table is empty.
                app.runUntil(step.getLongValue("wait") * 1000, () -> MyApplication.getDaoSession().getSysSyncInfoDao().count() == 0);
                System.out.println("    rows waiting: " + MyApplication.getDaoSession().getSysSyncInfoDao().count());
            } else if (step.containsKey("idle")) {
                // The condition never holds, so idle always runs for the full time.
                app.runUntil(step.getLongValue("idle") * 1000, () -> false);
            } else if (step.containsKey("tap")) {
                app.tap(step.getString("tap"));
            } else {
                // A step without args sends "{}".
                JSONObject args = step.getJSONObject("args");
                Plugin.Call call = app.exec(step.getString("action"), args == null ? "{}" : args.toJSONString());
                // Only a known action is awaited. If no result arrives within 5000 ms, the list
                // below is empty and nothing is printed for the call.
                if (call.known) {
                    call.await(5000);
                } else {
                    System.out.println("    unknown action");
                }
                // Every result the call collected is printed, not just the first one.
                for (PluginResult result : call.results) {
                    // StatusMessages is indexed by the status number that getStatus returns.
                    System.out.println("    " + PluginResult.StatusMessages[result.getStatus()] + ": " + Plugin.text(result));
                }
            }
            printScreen(app);
        }
    }
}
