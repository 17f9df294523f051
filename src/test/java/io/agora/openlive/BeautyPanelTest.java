package io.agora.openlive;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.vivashow.library.commonutils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import io.agora.openlive.ui.BeautyPopupWindow;

/** The beauty panel of a call (J14), opened as the call screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class BeautyPanelTest {

    @Test
    public void theChosenLevelIsSavedAndShownWhenThePanelOpensAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View panel = open(activity);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.v_beauty_main_3_select).getVisibility());

        panel.findViewById(R.id.rl_beauty_main_2).performClick();
        assertEquals(2, SpUtils.getInt(activity, "SP_FILE_BEAUTY_KEY_LEVEL", 3));

        View again = open(activity);
        assertEquals(View.VISIBLE, again.findViewById(R.id.v_beauty_main_2_select).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.v_beauty_main_3_select).getVisibility());
    }

    private static View open(AppCompatActivity activity) {
        BeautyPopupWindow popup = new BeautyPopupWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return popup.getContentView();
    }
}
