/*
 * Loads a bitmap for a file path off the UI thread and shows it in an ImageView. doInBackground
 * calls CommonUtil.createVideoThumbnail with 400 by 400, reading and filling an optional shared
 * path-to-bitmap cache. onPostExecute sets the bitmap or a fallback drawable, then drops this path
 * from an optional shared task map. The execute() arguments are ignored and the path comes only
 * from setPath, so all setters, above all setImageView, must be called before execute.
 */
package com.renrevia.app.folk.common.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.CommonUtil;

import java.util.Map;

public class ImageTask extends AsyncTask<String, String, Bitmap> {
    private String path;
    private ImageView imageView;
    private int defaultResId;
    private Map<String, ImageTask> taskMap;
    private Map<String, Bitmap> mBitmapMap;

    public void setPath(String path) {
        this.path = path;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap b = null;
        if (path != null) {
            if (mBitmapMap != null) {
                // A null result is cached as well, so once creation fails for a path, later tasks
                // that share this map show the default image without trying again.
                if (mBitmapMap.containsKey(path)) {
                    b = mBitmapMap.get(path);
                } else {
                    b = CommonUtil.createVideoThumbnail(path, 400, 400);
                    mBitmapMap.put(path, b);
                }
            } else {
                b = CommonUtil.createVideoThumbnail(path, 400, 400);
            }

        }
        return b;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {// 设置默认图片
            // A positive defaultResId wins; zero or a negative value falls back to the common
            // list-item drawable.
            if (defaultResId > 0) {
                imageView.setImageResource(defaultResId);
            } else {
                imageView.setImageResource(R.drawable.ic_list_item_default);
            }

        }
        // Removing the entry after the image is set lets a later task be registered again under
        // the same path.
        if (taskMap != null && taskMap.containsKey(path)) {
            taskMap.remove(path);
        }
    }

    public void setTaskMap(Map<String, ImageTask> taskMap) {
        this.taskMap = taskMap;
    }

    public void setBitmapMap(Map<String, Bitmap> bitmapMap) {
        this.mBitmapMap = bitmapMap;
    }
}
