/*
 * Starts the player page with and without a videoUrl extra and reads the outcome through
 * Robolectric's VideoView shadow. With a URL, the player is given that URL and started, and
 * completing playback stops it. Without one, the page shows an error toast and finishes.
 */
package com.obralix.nokalite.nokalite.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.obralix.nokalite.nokalite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Playing an anchor's video. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Test
    public void theVideoUrlIsHandedToThePlayerWhichIsReleasedWhenTheVideoEnds() {
        String url = "http://localhost:18080/media/video/900001.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("videoUrl", url);
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The VideoView is looked up as the first child of the parent layout, not by id.
        VideoView video = (VideoView) ((ViewGroup) page.findViewById(R.id.parent)).getChildAt(0);
        ShadowVideoView player = shadowOf(video);
        assertEquals(url, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Calling the completion listener the page registered acts as the end of playback; the
        // test passes null for the player argument.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
    }

    @Test
    public void withoutAVideoUrlItShowsItsErrorAndCloses() {
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertEquals("player error", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
