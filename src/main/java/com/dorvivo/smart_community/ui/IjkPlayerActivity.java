/*
 * Plays one video stream in an activity. The URL comes from the "url" intent extra or falls back
 * to the built-in default, and is handed to a VideoPlayer driven by a BasisVideoController. The
 * lifecycle callbacks keep the player in step with the activity: they pause and resume it, and
 * release it on back press and on destruction.
 */
package com.dorvivo.smart_community.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;
import com.dorvivo.R;

public class IjkPlayerActivity extends AppCompatActivity {

    // Fallback stream, replaced by the "url" intent extra when one is given
    private String loadUrl = "https://open.ys7.com/v3/openlive/D59188425_1_2.m3u8?expire=1661137055&id=481416575925096448&t=YOUR_ACCESS_TOKEN&ev=100";
    private VideoPlayer mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_security_player);
        String url = getIntent().getStringExtra("url");
        // An absent or empty extra keeps the default URL, so a null string never reaches setUrl.
        if (!TextUtils.isEmpty(url)) {
            loadUrl = url;
        }
        mVideoPlayer = (VideoPlayer) findViewById(R.id.video_player);
        BasisVideoController controller = new BasisVideoController(this);
        mVideoPlayer.setController(controller);
        mVideoPlayer.setUrl(loadUrl);
        // Start is posted with a 300 ms delay on the view's queue instead of being called inline,
        // so it runs after onCreate has returned.
        mVideoPlayer.postDelayed(() -> {
                    mVideoPlayer.start();
                }
                , 300);
    }

    private void initVideoPlayer() {
        BasisVideoController controller = new BasisVideoController(this);
        mVideoPlayer.setController(controller);
        mVideoPlayer.setUrl(loadUrl);
        mVideoPlayer.setScreenScaleType(1);
        mVideoPlayer.start();
    }

    @Override
    public void onBackPressed() {
        // onDestroy releases the player again afterwards, behind the same null check.
        super.onBackPressed();
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the superclass teardown runs.
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        super.onDestroy();
    }
}
