/*
 * Opens Me ▸ my QR code, reads the image file the screen leaves for the user, and decodes it with
 * ZXing's QR reader. The text must equal Global.getQrCodeForUser for the user's id. Native
 * graphics mode makes drawing produce real pixels, so the saved image can be decoded.
 */
package com.renrevia.app.folk.common.account;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.common.Global;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ my QR code shows a code that decodes to my user link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void myQrCodeDecodes() throws Exception {
        long id = Backend.number(Backend.start().find("users", "cellPhone", Screens.PHONE), "id");
        Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_qr_code").run(3000);
        assertTrue(s.showing("MyQRCodeActivity"));
        // The file is sought first in external files and then in internal files, named after the
        // id, e.g. folk_userId_1.jpg for id 1.
        File code = new File(s.current().getExternalFilesDir(null), "folk_userId_" + id + ".jpg");
        if (!code.exists()) {
            code = new File(s.current().getFilesDir(), "folk_userId_" + id + ".jpg");
        }
        BufferedImage image = ImageIO.read(code);
        // Packed ARGB ints, one per pixel, row by row with a stride equal to the width, the layout
        // RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // HybridBinarizer turns the luminance into black and white for the reader; decode throws
        // when it finds no code, which fails the test.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(Global.getQrCodeForUser(id), read);
    }
}
