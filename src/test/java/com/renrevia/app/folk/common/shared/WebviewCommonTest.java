package com.renrevia.app.folk.common.shared;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Open a web page: Home's workbench entry opens the web container on the page the backend names, and
 * the page's bridge call (jsObj....) starts the app screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewCommonTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** The workbench (access 1) of the user's region shows the page; the user opens it and taps its link. */
    static Screens tapLinkOfWorkbench(String link) throws Exception {
        Backend b = Backend.start();
        // Row 60 is changed for this call; the copy is put back in the finally below.
        JsonObject settings = b.row("clientSettings", 60);
        JsonObject before = settings.deepCopy();
        // The page's only link carries the bridge call in its onclick.
        String url = b.keep("workbench.html", ("<html><body><a onclick=\"" + link + "\">go</a></body></html>").getBytes(StandardCharsets.UTF_8));
        settings.addProperty("access", 1);
        settings.addProperty("access_url", url);
        try {
            Screens s = Screens.mainScreen();
            s.tapShown("fl_work").run(1000);
            assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
            WebView web = s.view("webView");
            String loaded = shadowOf(web).getLastLoadedUrl();
            // Compared by prefix, since the screen may add a query to the URL it loads.
            assertTrue(loaded, loaded.startsWith(url));
            // The page as the backend serves it; its link calls the bridge the screen put in as "jsObj".
            String html;
            try (InputStream in = new URL(loaded).openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Finds the first bridge call: its method name and its single-quoted argument, which
            // ends at the first "')".
            Matcher call = Pattern.compile("jsObj\\.(\\w+)\\('(.*?)'\\)").matcher(html);
            assertTrue(html, call.find());
            Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
            // Called by reflection as the page would call it; the method must take one String.
            bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(2));
            return s.run(1000);
        } finally {
            // Put back even when an assertion fails, so other tests see the settings unchanged.
            b.save("clientSettings", before);
        }
    }

    @Test
    public void workbenchPageBridgeStartsNamedScreen() throws Exception {
        Screens s = tapLinkOfWorkbench("jsObj.app_pushToVC('{\"type\":\"workbench\"}')");
        assertTrue(String.valueOf(s.current()), s.showing("EventDealActivity"));
    }

    @Test
    public void pageLinkOpensNextPageBesideIt() throws Exception {
        String next = Backend.start().keep("next.html", "<html></html>".getBytes(StandardCharsets.UTF_8));
        // Only the last path part of the kept URL, so the page must resolve it beside
        // workbench.html.
        String name = next.substring(next.lastIndexOf('/')); // a route from the page's folder: "/next.html"
        Screens s = tapLinkOfWorkbench("jsObj.pushToViewController('{\"url\":\"" + name + "\"}')");
        assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
        WebView web = s.view("webView");
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The part before '?' must equal the kept URL; the screen adds a query after it.
        assertEquals(next, loaded.substring(0, loaded.indexOf('?')));
    }
}
