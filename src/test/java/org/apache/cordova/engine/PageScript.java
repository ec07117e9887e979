/*
 * Lives in Cordova's engine package so it can read SystemWebViewEngine's bridge field. Building
 * one launches the activity, optionally applies preferences and re-creates the plugins, then asks
 * the bridge for a secret. Every exec and poll must carry that secret.
 */
package org.apache.cordova.engine;

import com.solvilio.umeng.MainActivity;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity and calls the plugin as cordova.js does, through the page's prompt bridge. */
public class PageScript {
    /**
     * gap_init is only answered for an origin allowed bridge access, such as this asset page.
     */
    private static final String ORIGIN = "file:///android_asset/www/index.html";

    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    public final MainActivity activity = controller.get();
    /**
     * 100 is the id CordovaActivity gives its web view.
     */
    public final CordovaWebView appView = ((SystemWebView) activity.findViewById(100)).getCordovaWebView();
    private final CordovaBridge bridge = ((SystemWebViewEngine) appView.getEngine()).bridge;
    private final String secret;

    /** Name, value pairs of preferences: the plugins are created anew with them, as on a page reload. */
    public PageScript(String... preferences) {
        // An odd count throws on the last name.
        for (int i = 0; i < preferences.length; i += 2) {
            appView.getPreferences().set(preferences[i], preferences[i + 1]);
        }
        if (preferences.length > 0) {
            appView.getPluginManager().init();
        }
        // Bridge mode 0 is the no-op mode, so results wait in the queue until exec or poll fetches
        // them; each gap_init gives a new secret.
        secret = bridge.promptOnJsPrompt(ORIGIN, "", "gap_init:0");
    }

    /** Runs the action with the action's name as callback id, and gives the results sent at once. */
    public String exec(String action, String argsJson) {
        // The callback id is the action name, so answers carry it, as in S01 share.
        return bridge.promptOnJsPrompt(ORIGIN, argsJson, "gap:[" + secret + ",\"UmengPlugin\",\"" + action + "\",\"" + action + "\"]");
    }

    /** The results sent since. */
    public String poll() {
        String results = bridge.promptOnJsPrompt(ORIGIN, "", "gap_poll:" + secret);
        return results == null ? "" : results;
    }
}
