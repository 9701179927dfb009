/*
 * Checks that entries of the Service grid open web pages. Three communityServices rows are saved:
 * two point at pages the backend keeps, and one at a bare host path of another site. Tapping each
 * entry by name must open its screen. The page helper fetches the URL the WebView last loaded and
 * returns the body as UTF-8, so its text can be checked.
 */
package com.renrevia.app.folk.common.services;

import android.webkit.WebView;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City-service entries of the Service grid open their pages, which the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class CityServiceTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    static String page(Screens s) throws Exception {
        WebView web = Look.first(s.current().getWindow().getDecorView(), WebView.class);
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servicePagesOpen() throws Exception {
        Backend b = Backend.start();
        // keep returns the address the page is served at, which becomes the entry's url field.
        String home = b.keep("shiminyijia.html", "<html><body>市民驿家：社保 医保 公积金</body></html>".getBytes(StandardCharsets.UTF_8));
        String clinic = b.keep("clinic.html", "<html><body>便民服务：预约挂号</body></html>".getBytes(StandardCharsets.UTF_8));
        b.save("communityServices", b.json("type", 13, "name", "市民驿家", "icon", "", "url", home));
        b.save("communityServices", b.json("type", 4, "name", "便民服务", "icon", "", "url", clinic));
        b.save("communityServices", b.json("type", 5, "name", "天气预报", "icon", "", "url", "www.weather.example/today"));
        Screens s = Look.tab(Look.start(), 1);

        Look.tapRow(s, "gv_tab", "市民驿家", null);
        assertTrue(s.showing("ShiMinYiJiaActivity"));
        assertTrue(page(s).contains("市民驿家"));
        Look.back(s);

        Look.tapRow(s, "gv_tab", "便民服务", null);
        assertTrue(s.showing("WebviewCommonActivity"));
        assertTrue(page(s).contains("预约挂号"));
        // Pages served by the backend must be loaded with a sessionId query parameter; the failure
        // message shows the loaded URL.
        assertTrue(loaded(s), loaded(s).contains("sessionId="));
        Look.back(s);

        // A page of another site gets no session id.
        Look.tapRow(s, "gv_tab", "天气预报", null);
        assertEquals("http://www.weather.example/today", loaded(s));
    }

    private static String loaded(Screens s) {
        return shadowOf(Look.first(s.current().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
