/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): the record-a-video screen; it records with the device's camera app and hands the video and its first frame to mCallBack. */
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    /** Set by the caller before starting the screen; gets an Intent with the result. */
    public static IUIKitCallBack mCallBack;

    private static final int REQUEST_RECORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            fail(0, "no camera app");
        }
    }

    /**
     * Result extras: camera_video_path, camera_image_path (first frame as JPEG, absent when it
     * cannot be read), image_width, image_height, video_time (ms).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        String videoPath = resultCode == RESULT_OK && data != null ? FileUtil.getFilePathByUri(this, data.getData()) : null;
        if (videoPath == null) {
            fail(resultCode, "no video recorded");
            return;
        }
        Intent result = new Intent();
        result.putExtra("camera_video_path", videoPath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            result.putExtra("video_time", duration != null ? Long.parseLong(duration) : 0L);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                File image = new File(FileUtil.getMediaDir(this), "video_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(image)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                result.putExtra("camera_image_path", image.getPath());
                result.putExtra("image_width", frame.getWidth());
                result.putExtra("image_height", frame.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable metadata: the video is still handed over.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        IUIKitCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.onSuccess(result);
        }
        finish();
    }

    private void fail(int code, String msg) {
        IUIKitCallBack callBack = mCallBack;
        mCallBack = null;
        if (callBack != null) {
            callBack.onError("CameraActivity", code, msg);
        }
        finish();
    }
}
