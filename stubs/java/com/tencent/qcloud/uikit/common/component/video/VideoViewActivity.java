/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): plays a video (extra camera_video_path, a Uri) full screen; a tap outside the controls closes it. */
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        Uri uri = getIntent().getParcelableExtra("camera_video_path");
        if (uri != null) {
            video.setMediaController(new MediaController(this));
            video.setVideoURI(uri);
            video.start();
        }
    }
}
