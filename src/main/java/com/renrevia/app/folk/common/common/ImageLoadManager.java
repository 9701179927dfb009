/*
 * Loads images into ImageViews in two ways. The instance loadImage starts at most one ImageTask
 * per path and gives it the shared downloaded-bitmap and running-task maps. The static methods
 * hand the work to Glide: load and loadCircleImage apply centre crop, no animation and the given
 * error and placeholder resources. The static loadImage draws the bitmap as a circle.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载管理器
 */

public class ImageLoadManager {
    //存放着已经下载过的图片
    private Map<String, Bitmap> mBitmapMap = new HashMap<>();
    //网络任务
    private Map<String, ImageTask> mTaskMap = new HashMap<>();

    public void loadImage(String path, ImageView imageView, int resId) {
        //判断下载任务中是否存在当前路径的条目
        if (!mTaskMap.containsKey(path)) {
            ImageTask task = new ImageTask();
            task.setTaskMap(mTaskMap);
            task.setBitmapMap(mBitmapMap);
            task.setPath(path);
            task.setDefaultResId(resId);
            task.setImageView(imageView);
            task.execute();
            // The task is registered under its path only after execute() has been called.
            mTaskMap.put(path, task);
        }
    }

    public static void load(Context context, ImageView imageView, String url, int error, int placeholder) {
        Glide.with(context).load(url).centerCrop().dontAnimate().error(error).placeholder(placeholder).into(imageView);

    }

    public static void loadRoundImage(Context context , ImageView imageView, String url , int error, int placeholder){
    }

    public static void loadCircleImage(Context context ,ImageView imageView ,
                                       String url , int error, int placeholder){
        Glide.with(context).load(url).centerCrop().dontAnimate().error(error).placeholder(placeholder).into(imageView);
    }

    public static void loadImage(final Context context,ImageView imageView, String url , int error, int placeholder){
        // The decoded bitmap is wrapped in a RoundedBitmapDrawable with setCircular(true), so it
        // appears clipped to a circle.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });

    }

}
