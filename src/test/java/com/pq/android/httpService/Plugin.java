/*
 * Stands in for Android and Cordova around the app in tests: the constructor builds MainActivity,
 * takes Cordova's web view out of a private field and looks up the HttpService plug-in. idle() is
 * the one step that moves the app forward: it starts the services the app requested, then runs the
 * main looper. The constructor, every Call, runUntil and tap all go through it. Call gathers the
 * results a plug-in call sends, and ok() and message() read the first one, so a caller awaits
 * first whenever the answer comes from another thread.
 */
package com.pq.android.httpService;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pq.android.webservices.BaseHTTP;
import com.pq.apk.anjianju.MainActivity;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockWebServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as Android starts it under Robolectric (MyApplication, then MainActivity, and each
 * service the app asks to start), and the HttpService plug-in that Cordova loaded from config.xml,
 * called as cordova.exec calls it.
 */
public class Plugin {

    public final MainActivity activity;
    public final CordovaWebView webView;
    public final CordovaPlugin plugin;
    /**
     * Keyed by service class name, so starting a service again reuses its controller instead of
     * creating a second instance.
     */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public Plugin() throws Exception {
        // BaseHTTP.Urls fixes its paths once per class loader, as on a device: every test's
        // external storage is that same folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(BaseHTTP.Urls.ROOT_PATH));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // appView is not exposed by CordovaActivity, so it is read by reflection.
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        webView = (CordovaWebView) field.get(activity);
        // The plug-in is looked up by the name it is registered under in config.xml.
        plugin = webView.getPluginManager().getPlugin("HttpService");
        // Runs the services and posted tasks that the activity set in motion during setup.
        idle();
    }

    /**
     * Android's part: creates each service the app asked to start (once) and gives it the start
     * command, then runs what waits on the main looper.
     */
    @SuppressWarnings("unchecked")
    public void idle() throws Exception {
        Intent intent;
        // Each intent is removed from the queue as it is taken; services that a started service
        // requests in turn are picked up by the same loop.
        while ((intent = Shadows.shadowOf(activity.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // The startId passed is the number of distinct services built so far; the flags are 0.
            service.withIntent(intent).startCommand(0, services.size());
        }
        // Main-looper tasks are run after the service starts, so anything those services posted
        // also runs now.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** saveUrl with the three addresses under /web/, /file/ and /phone/ of a local server. */
    public void saveUrls(MockWebServer server) throws Exception {
        // The JSON is built by joining strings; MockWebServer URLs hold no quotes, so the result
        // stays valid.
        exec("saveUrl", "{\"webUrl\":\"" + server.url("/web/") + "\",\"fileUrl\":\"" + server.url("/file/")
                + "\",\"phoneUrl\":\"" + server.url("/phone/") + "\"}");
    }

    /** Runs the app until done holds or the time has passed; true when done holds. */
    public boolean runUntil(long millis, Callable<Boolean> done) throws Exception {
        // done is checked after every idle, so it is tried at least once even when millis is 0;
        // the 20 ms sleep gives background threads time to move on.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** One call's results, in the order the plug-in sent them. */
    public class Call extends CallbackContext {
        /**
         * Guarded by its own lock, because the plug-in may send results from worker threads while
         * the test thread reads them.
         */
        public final List<PluginResult> results = new ArrayList<>();
        public final boolean known;

        Call(String action, String json) throws Exception {
            // The action name doubles as the callback id.
            super(action, webView);
            // Arguments go in as a one-element array holding the JSON text as a string, the shape
            // cordova.exec passes. execute returns false for an action it doesn't handle.
            known = plugin.execute(action, new JSONArray().put(json), this);
            // Work the call posted to the main looper is finished before the constructor returns.
            idle();
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            synchronized (results) {
                results.add(result);
            }
        }

        /** Waits up to the given time for a result, running the app meanwhile. */
        public Call await(long millis) throws Exception {
            // Returns once a result has arrived or the time has run out; in the second case
            // results is empty and ok() or message() will throw.
            runUntil(millis, () -> {
                synchronized (results) {
                    return !results.isEmpty();
                }
            });
            return this;
        }

        public boolean ok() {
            // getStatus gives the ordinal of the Status enum, so OK is compared by ordinal.
            return results.get(0).getStatus() == PluginResult.Status.OK.ordinal();
        }

        /** The text of a string result, the JSON of any other. */
        public String message() {
            return text(results.get(0));
        }
    }

    /** The dialog on screen: the newest DialogFragment whose dialog shows, or null. */
    public DialogFragment dialog() {
        DialogFragment shown = null;
        // The fragment list is walked to the end, so the last showing DialogFragment wins.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                shown = (DialogFragment) fragment;
            }
        }
        return shown;
    }

    /** The texts shown in a view and all under it, in layout order. */
    public static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        // A view that isn't VISIBLE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Buttons are TextViews, so they are collected here as well.
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** What a person does on the screen: clicks the button with that text in the dialog shown. */
    public void tap(String text) throws Exception {
        // Needs a dialog on screen, since dialog() is dereferenced directly.
        for (TextView view : texts(dialog().getView())) {
            // contentEquals compares the text against the view's CharSequence without converting
            // it first.
            if (view instanceof Button && text.contentEquals(view.getText())) {
                view.performClick();
                // Runs what the click set in motion before returning.
                idle();
                return;
            }
        }
        throw new IllegalStateException("no button " + text);
    }

    public static String text(PluginResult result) {
        // A string result gives its text; any other message type gives its JSON encoding.
        return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
    }

    public Call exec(String action, String json) throws Exception {
        return new Call(action, json);
    }
}
