/*
 * Helpers for device photos. getAllImages reads the MediaStore image table newest first and skips
 * files that sit in app-private folders. saveBitmap writes a JPEG under a "trim" folder next to
 * FileDownloader's save root. drawTextToRightBottom stamps a text watermark into a mutable copy of
 * a bitmap, and only when mNeedWatermark is set. getDiskBitmap decodes a file downsampled by
 * getImageScale, so that large photos are not loaded at full size.
 */
package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrevia.app.folk.common.bean.ImageModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoUtils {
    /**
     * When false, drawTextToRightBottom returns its input bitmap untouched.
     */
    public static boolean mNeedWatermark = false;

    public static final String[] projectionPhotos = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};

    /**
     * 最新的照片对象
     *
     * @param context
     * @return List<ImageModel>
     */
    public static ArrayList<ImageModel> getAllImages(Context context) {

        ArrayList<ImageModel> list = null;
        Cursor cursor = null;
        try {
            // Sorting by DATE_TAKEN descending puts the newest photo first in the returned list.
            cursor = MediaStore.Images.Media.query(
                    context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionPhotos, "", null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            if (null != cursor) {
                list = new ArrayList<ImageModel>();
                int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucket_id = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(bucket_id);
                    String name = cursor.getString(nameColumn);
                    int number = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int image_id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int thumb = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int image = cursor.getInt(image_id);
                    String path = cursor.getString(number);

                    // A path is skipped when it contains all of "Android", "data", "files" and
                    // either "folk" or "besafe", in any order; for example
                    // ".../Android/data/x.folk/files/a.jpg" is skipped.
                    if ((path.contains("Android") && path.contains("data") && path.contains("folk") && path.contains("files")) || (path.contains("Android") && path.contains("data") && path.contains("besafe") && path.contains("files"))) {
                        continue;
                    }
                    // thumb and number both index the DATA column, so the thumb stored is the same
                    // string as the image path.
                    String thumbImage = cursor.getString(thumb);
                    ImageModel imageModel = new ImageModel();
                    imageModel.setBucket(name);
                    imageModel.setImage_id(image);
                    imageModel.setImagePath(path);
                    imageModel.setThumb(thumbImage);
                    list.add(imageModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The list is still null when the query returned no cursor or threw before the list was
        // made, so callers always get a list, possibly empty.
        if (null == list) {
            list = new ArrayList<ImageModel>();
        }
        return list;
    }


    /**
     * 保存bitmap到本地
     */
    public static String saveBitmap(Bitmap bm, String picName) {
        File f = null;
        // Without mounted external storage, f stays null and the method returns "".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // The folder is FileDownloader's default root with "/cache" replaced by "/trim"; mkdir
            // creates only this last level.
            File file = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/trim"));
            if (!file.exists()) {

                file.mkdir();
            }
            // picName and ".jpg" are appended straight onto the folder string.
            f = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/trim") + picName + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(f);
                if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    fos.flush();
                    fos.close();
                }
                // The path is returned whether or not compress reported success.
                return f.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Reached only after an IOException or when storage is unmounted; in the first case it
        // returns the path of the file that was being written.
        return f != null ? f.getPath() : "";
    }

    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text) {

        if (!mNeedWatermark){
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#686868"));
        paint.setTextSize(SystemInfoUtils.dp2px(context, 12));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x places the text's right edge 5dp from the right border; for example, a 1080px-wide
        // bitmap, 200px of text and a 5dp of 15px give x = 865.
        int x = bitmap.getWidth() - bounds.width() - SystemInfoUtils.dp2px(context, 5);
        // y is the text baseline, 5dp above the bottom edge.
        int y = bitmap.getHeight() - SystemInfoUtils.dp2px(context, 5);
        return drawTextToBitmap(context, bitmap, text, paint, bounds, x, y);
    }

    private static Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap, String text, Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true);                    // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);                 // 过滤一些
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one

        Bitmap bmpString;
        try {
            // A Canvas can only draw into a mutable bitmap, so the text goes onto a copy and the
            // input is left unchanged.
            bmpString = bitmap.copy(bitmapConfig, true);
        } catch (OutOfMemoryError e) {
            // One retry after a GC request; a second OutOfMemoryError propagates to the caller.
            System.gc();
            bmpString = bitmap.copy(bitmapConfig, true);
        }

        Canvas canvas = new Canvas(bmpString);
        // paddingLeft and paddingTop are used as the text's x and baseline y, not as padding.
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bmpString;

    }


    public static Bitmap getDiskBitmap(Context context, String pathString) {
        Bitmap bitmap = null;
        File file = new File(pathString);
        // A missing file yields null.
        if (file.exists()) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            //不获取图片的像素资源，先得到它的宽高
            option.inJustDecodeBounds = true;
            // This first pass fills only outWidth and outHeight and allocates no pixels.
            BitmapFactory.decodeFile(pathString, option);
            //根据图片的宽高 和预定图片尺寸算出内存缩放比
            option.inJustDecodeBounds = false;
            option.inSampleSize = getImageScale(context,option.outWidth,option.outHeight);
            bitmap = BitmapFactory.decodeFile(pathString,option);
        }

        return bitmap;
    }

    //计算缩放比
    public static int getImageScale(Context context, int mOutWidth, int mOutHeight) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The target size is half the screen height and is used for both dimensions.
        int DESIRED_WIDTH = (displayMetrics.heightPixels) / 2;
        int scale = 1;
        int scaleW = mOutWidth / DESIRED_WIDTH;
        int scaleH = mOutHeight / DESIRED_WIDTH;
        // Taking the smaller ratio keeps the decoded image at least as large as the target on one
        // side; for example, with a 2000px screen height the target is 1000, and a 4000x3000 image
        // gives min(4, 3) = 3.
        int barScale = Math.min(scaleW, scaleH);
        // Images smaller than the target give a ratio of 0, which is raised to 1 so they decode at
        // full size.
        scale = Math.max(barScale, scale);
        return scale;
    }
}
