/*
 * Converts between text and QR images with ZXing. createQRImage encodes the text into a bit matrix
 * and paints it black on white into a bitmap. It can overlay a centred, scaled logo through
 * addLogo, then saves a JPEG, returning false on bad input or failure. decodeBarcodeRGB loads a
 * downsampled picture, turns its pixels into a luminance source and asks MultiFormatReader for any
 * supported barcode, returning null when none is found.
 */
package com.renrevia.app.folk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes through ZXing: makes a code picture (optionally with a logo in its middle) and reads
 * the code in a saved picture.
 */
public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";

    /**
     * Encodes content as a width x height QR code, draws logo (if any) in the centre at a fifth of
     * the width, and writes it as a JPEG to filePath. False when anything fails.
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        // Empty text, a non-positive size or an empty path fails before any encoding work.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0 || TextUtils.isEmpty(filePath)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // high correction keeps the code readable under the logo
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Quiet zone of 2 modules around the code.
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The matrix is indexed (x, y) and copied row-major, so module (x, y) lands at
                    // y * width + x.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing folders are created here. If creation fails, the FileOutputStream below
            // throws an IOException, which the catch turns into false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (WriterException | IOException e) {
            Log.e(TAG, "cannot make QR code: " + e.getMessage());
            return false;
        } finally {
            IOUtils.close(out);
        }
    }

    private static Bitmap addLogo(Bitmap code, Bitmap logo) {
        int width = code.getWidth();
        int height = code.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A logo with no size is skipped, which also keeps the scale below from dividing by zero.
        if (logoWidth == 0 || logoHeight == 0) {
            return code;
        }
        // This scale makes the logo a fifth of the code width: a 500 px code and a 200 px logo
        // give 500 / 5 / 200 = 0.5, which draws the logo 100 px wide.
        float scale = width / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(code, 0, 0, null);
        // Scaling around the centre and then drawing the logo centred at its own size keeps the
        // scaled logo in the middle.
        canvas.scale(scale, scale, width / 2f, height / 2f);
        canvas.drawBitmap(logo, (width - logoWidth) / 2f, (height - logoHeight) / 2f, null);
        return result;
    }

    /**
     * Reads the barcode in a picture file (QR codes and the other ZXing formats), or null when
     * there is none.
     */
    public static Result decodeBarcodeRGB(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample doubles while halving again would still leave the longer side at least 800
        // px. For example, 4000 px gives 2 and then 4 (1000 px); 4000 / 8 = 500 stops it. A
        // picture under 1600 px keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 800) {
            sample *= 2;
        }
        // Fresh options drop inJustDecodeBounds, so this pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A missing file or one that is not a decodable image yields no result.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
