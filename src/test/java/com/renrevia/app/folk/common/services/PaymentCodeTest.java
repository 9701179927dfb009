/*
 * Uploads an Alipay payment QR code from the Me tab and checks it end to end. The test draws a
 * real QR picture, hands it to the app through the album screen, then reads the saved payments row
 * for user 1. The url must equal the encoded text, which only happens if the app decoded the
 * picture. The stored image, fetched back, must decode to the same text with the app's QRCodeUtil.
 */
package com.renrevia.app.folk.common.services;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.utils.QRCodeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * My Alipay payment QR code is uploaded, kept and shown, and what is shown decodes to the code.
 * The app decodes the picked picture's pixels, which needs the host's native graphics; those read
 * picture files only when java.io is open to them (surefire's argLine opens it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentCodeTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void alipayCodeIsUploadedAndShown() throws Exception {
        Backend b = Backend.start();
        Screens s = Look.tab(Look.start(), 4);
        s.tap("ll_receive_qr_code").run(2000);
        assertTrue(s.showing("PaymentCodeActivity"));
        String pay = "https://qr.alipay.com/fkx19990001";
        // The matrix is 240 by 240 and is copied pixel by pixel, so each set module is black on
        // white.
        BitMatrix m = new QRCodeWriter().encode(pay, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        s.tap("ll_upload_alipay").run(300);
        // Option 0 of the upload dialog must lead to the album screen, or fromAlbum fails with "no
        // album".
        Look.pick(s, 0);
        Look.fromAlbum(s, qr);
        s.run(3000);
        JsonObject code = b.find("payments", "userId", "1");
        // If no row was saved, the latest toast becomes the failure message.
        assertNotNull(ShadowToast.getTextOfLatestToast(), code);
        assertEquals(pay, Backend.text(code, "url"));
        assertEquals(View.VISIBLE, s.view("iv_qr_code_alipay").getVisibility());
        File shown = File.createTempFile("p6qr", ".png");
        // The image is fetched from the stored img path and written to a temporary PNG, because
        // decodeBarcodeRGB takes a file path.
        Files.write(shown.toPath(), ProductTest.fetch(Backend.text(code, "img")));
        assertEquals(pay, QRCodeUtil.decodeBarcodeRGB(shown.getPath()).getText());
    }
}
