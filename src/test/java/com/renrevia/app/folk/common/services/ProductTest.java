/*
 * Covers the goods and payment-code screens on tab 4. The first case marks the logged-in user
 * certified and creates a product, which is refused with no picture and accepted with a 40x30
 * album picture. It then checks that the goods list shows a picture and that the detail page,
 * fetched with fetch, names the product and a /files/ path. Finally it calls the page's startShare
 * bridge from a separate thread and expects the share dialog. The second case uploads a blank
 * 200x200 image as an Alipay code and expects a refusal toast and no payments row.
 */
package com.renrevia.app.folk.common.services;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product is published with a picture and its page is served; a payment code that is no QR code is refused. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void productIsPublishedWithAPictureAndItsPageShows() throws Exception {
        Backend b = Backend.start();
        // Marks the logged-in user's stored row as certified before the app starts, as the
        // publishing flow in this case needs.
        b.find("users", "cellPhone", Screens.PHONE).addProperty("certified", 1);
        Screens s = Look.tab(Look.start(), 4);
        s.tap("ll_my_baby").run(2000);
        assertTrue(s.showing("MyBabyGoodsActivity"));
        s.tap("tv_right_title").run(2000);
        assertTrue(s.showing("ProductCreateActivity"));
        s.type("et_title", "散养土鸡蛋").type("et_content", "山里散养，三十枚一箱").type("edit_price", "30");
        s.tap("tv_send").run(2000);
        // The first send has no picture, so it is refused with a toast and the test goes on to add
        // one.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        s.tap("iv_image").run(300);
        // Option 1 of the picture options is the album choice that fromAlbum answers.
        Look.pick(s, 1);
        Look.fromAlbum(s, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        s.tap("tv_send").run(5000);
        JsonObject product = b.find("products", "name", "散养土鸡蛋");
        // The failure message carries the last toast and the screen dump, to show why no product
        // row was saved.
        assertNotNull(ShadowToast.getTextOfLatestToast() + Look.dump(s), product);
        assertTrue(product.get("attachments").toString().contains("/files/"));

        assertTrue(s.showing("MyBabyGoodsActivity"));
        Look.back(s);
        s.tap("ll_my_baby").run(2000);
        assertTrue(Look.picture(s, s.view("lv_goods")));
        Look.tapRow(s, "lv_goods", "散养土鸡蛋", null);
        assertTrue(s.showing("GoodsDetailWebviewActivity"));
        WebView web = Look.first(s.current().getWindow().getDecorView(), WebView.class);
        String page = new String(fetch(shadowOf(web).getLastLoadedUrl()), "UTF-8");
        assertTrue(page, page.contains("散养土鸡蛋") && page.contains("/files/"));

        // The page's share button calls the bridge on the WebView's own thread; the share panel shows.
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        Throwable[] failed = new Throwable[1];
        // The call runs on a thread of its own, as calls from a page do; any throwable is kept in
        // the array because an exception on that thread would not fail the test by itself.
        Thread pageThread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("startShare", String.class, String.class, String[].class)
                        .invoke(bridge, shadowOf(web).getLastLoadedUrl(), "散养土鸡蛋", new String[0]);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        pageThread.start();
        // join waits for the call to return before the array is read.
        pageThread.join();
        assertNull(String.valueOf(failed[0]), failed[0]);
        // The 500 run lets work the bridge posted to the main thread run before the dialog is
        // looked for.
        s.run(500);
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void paymentCodeThatIsNoQrCodeIsRefused() throws Exception {
        Backend b = Backend.start();
        Screens s = Look.tab(Look.start(), 4);
        s.tap("ll_receive_qr_code").run(2000);
        assertTrue(s.showing("PaymentCodeActivity"));
        s.tap("ll_upload_alipay").run(300);
        Look.pick(s, 0);
        // A blank image holds no QR code, so the upload must be refused and nothing saved.
        Look.fromAlbum(s, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        s.run(3000);
        assertEquals("请上传支付宝收款码", ShadowToast.getTextOfLatestToast());
        assertTrue(b.where("payments", "userId", "1").isEmpty());
    }
}
