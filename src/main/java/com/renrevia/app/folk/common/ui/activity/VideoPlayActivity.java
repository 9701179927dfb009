/*
 * Full-screen video player for the path passed as an extra. Playback is started in onResume and
 * stopped in onDestroy; once prepared, the player seeks to vvSeekPosition and the play button is
 * hidden. Tapping the play button toggles between pause and play, and its selected state tracks
 * whether the video is playing. When playback ends, the button is shown again.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity
@Fullscreen
public class VideoPlayActivity extends BaseActivity {

    @Extra
    String path;
    MediaController controller;
    /**
     * Position the player seeks to once prepared. It is reset to 0 on a fresh start.
     */
    private int vvSeekPosition = 0;

    @ViewById(resName = "vv")
    VideoView vv;
    @ViewById(resName = "iv_play")
    ImageView mPlayView;
    @ViewById(resName = "iv_back")
    ImageView mBackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);
        if(savedInstanceState == null) {
            vvSeekPosition = 0;
        }
        controller=new MediaController(this);

        // Uri.parse accepts both a file path and a URL string.
        vv.setVideoURI(Uri.parse(path ));//设置视频路径
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer)
            {
                // The seek is applied both through the VideoView and directly on the prepared
                // MediaPlayer.
                vv.seekTo(vvSeekPosition);
                mediaPlayer.seekTo(vvSeekPosition);
                // Selected marks the playing state. The button is hidden while the video plays.
                mPlayView.setSelected(true);
                mPlayView.setVisibility(View.GONE);
            }
        });

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video the button returns in its unselected state so it can
                // restart playback.
                mPlayView.setSelected(false);
                showPlayView();
            }
        });

        //播放的时候点击屏幕
        vv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Log.e("ggg","aaaaaaa");
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putBoolean("isPort", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatuBarColor(getResources().getColor(R.color.touming));
        // VideoView defers a start requested before preparation, so calling it here also covers
        // the first launch.
        vv.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player when the screen is destroyed.
        vv.stopPlayback();
    }



    @Click(resName = {"iv_back", "iv_play"})
    void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_play) {
            //播放的时候点击播放按钮
            if(vv.isPlaying()){
                vv.pause();
                mPlayView.setSelected(false);
            }else{
                vv.start();
                mPlayView.setSelected(true);
            }
            hiddenPlayView();
        }
    }

    private void showPlayView()
    {
        mPlayView.setVisibility(View.VISIBLE);
    }

    private void hiddenPlayView()
    {
        // The play button hides again one second after each tap, unless playback is paused by then.
        mPlayView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The check runs when the delay ends, not at the tap, so pausing within that
                // second keeps the button visible.
                if (vv.isPlaying()) {
                    mPlayView.setVisibility(View.GONE);
                }
            }
        }, 1000);

    }


}
