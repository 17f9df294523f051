/*
 * Video playback screen driven by intent extras: a videoUrl to play, and a coverUrl shown blurred
 * when the isUnLcok flag is true. It creates a LivePlayer on demand, adds the player's view to the
 * layout and starts playback. The player is released on error, on finish and on destroy. An empty
 * video URL shows an error toast and closes the screen at once.
 */
package com.obralix.nokalite.nokalite.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.widget.CamdyImageView;
import com.obralix.nokalite.nokalite.R;
import com.ixdenex.live.player.impl.LivePlayerFactory;
import com.ixdenex.live.player.api.LivePlayer;
import com.ixdenex.live.player.api.LivePlayerListener;
import com.dordeno.vivashow.library.commonutils.ToastUtils;

public class PlayerActivity extends BaseActivity {

    /*视频播放器*/
    private LivePlayer player;
    /*父布局*/
    private LinearLayout parentLayout;

    private final static String TEST_VIDEO_URL = "http://video-qa.media.example/test/video.mp4";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView() {
        super.initView();
        String coverUrl = getIntent().getStringExtra("coverUrl");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        boolean isUnlock = getIntent().getBooleanExtra("isUnLcok", false);
        parentLayout = findViewById(R.id.parent);
        CamdyImageView ivBluer = (CamdyImageView) findViewById(R.id.iv_bluer);
        // The blurred cover loads only when the screen is unlocked and a cover URL is present;
        // otherwise the image view keeps what the layout gives it.
        if (isUnlock && !TextUtils.isEmpty(coverUrl)) {
            ImageLoader.loadBlurredImage(coverUrl, ivBluer);
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            playVideo(videoUrl);
        } else {
            ToastUtils.show("player error");
            finish();
        }
    }

    /**
     * Creates the player lazily on first use; its view is inserted as the parent layout's first
     * child before play starts.
     */
    private void playVideo(String url) {
        if (player == null) {
            initPlayer();
        }
        View preview = player.getPlayerView(this);
        parentLayout.addView(preview, 0);
        player.play(url);
    }

    private void initPlayer() {
        player = new LivePlayerFactory().createPlayer(0, 0);
        player.init(this);
        player.setPlayerListener(new LivePlayerListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onError(int code, String message) {
                // Errors and normal completion both release the player; the other callbacks take
                // no action.
                releasePlayer();
            }

            @Override
            public void onFinish() {
                releasePlayer();
            }
        });
    }

    /**
     * Nulling the field makes a second call, such as onDestroy after onFinish, a no-op, and lets
     * playVideo build a new player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
