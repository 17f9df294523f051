/*
 * Tests GiftView, the call screen's gift display, on a plain FragmentActivity with the app server
 * running and a user logged in. Gifts are sent through IGiftService.showGift. run() then moves the
 * main looper's clock by fixed amounts instead of polling, so banners and the full-screen effect
 * are checked at set times. giftView() waits until the view's gift panel holds its gifts before
 * any gift is shown.
 */
package whh.gift.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obralix.service.gift.GiftInfo;
import com.obralix.service.gift.IGiftService;
import com.obralix.service.router.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

import testsupport.Accounts;
import testsupport.Servers;
import whh.gift.R;
import whh.gift.utils.GiftFileHelper;

/** Gifts shown on the call screen's gift view. */
@RunWith(RobolectricTestRunner.class)
public class GiftAnimationTest {

    private FragmentActivity activity;
    private final IGiftService gifts = ServiceLocator.getService(IGiftService.class);

    @Before
    public void setUp() {
        Servers.app();
        Accounts.login("gift-" + UUID.randomUUID());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aRepeatedGiftCountsUpInOneBanner() {
        GiftView view = giftView();
        AnimationGiftItemView banner = view.findViewById(R.id.senGiftItemView);
        gifts.showGift(view, gift("g1", 3));
        // The second gift is sent only once the first banner shows, so it joins that banner
        // instead of starting another.
        Servers.await(banner::isShowing);
        gifts.showGift(view, gift("g1", 2));

        // After 4 s on the looper clock, the counts 3 and 2 should have added up to the 5 asserted
        // below.
        run(4000);
        assertEquals("5", ((TextView) banner.findViewById(R.id.tv_giftnum)).getText().toString());
        assertEquals("Ravi", ((TextView) banner.findViewById(R.id.tv_sendname)).getText().toString());
        assertEquals("Rose", ((TextView) banner.findViewById(R.id.tv_toname)).getText().toString());
        // A repeat of g1 while its banner is showing does not use the top banner.
        assertFalse(((AnimationGiftItemView) view.findViewById(R.id.senGiftItemViewTop)).isShowing());
        // Another 4 s, 8 s in all, and the banner has gone.
        run(4000);
        assertFalse(banner.isShowing());
    }

    @Test
    public void aWebpGiftPlaysFullScreenForItsTime() throws Exception {
        GiftView view = giftView();
        // the crown's effect file, which the gift view fetches with the goods list
        File effect = new File(GiftFileHelper.getDownloadDir(activity, "webp"), "crown.webp");
        // The file arrives in the background; waiting for it means the big view can be expected to
        // load this local file.
        Servers.await(effect::exists);
        SimpleDraweeView big = view.findViewById(R.id.bigGiftView);
        gifts.showGift(view, gift("g3", 1));

        // Checked before any looper time passes, so the view is shown at once.
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(Uri.fromFile(effect), ((PipelineDraweeController) big.getController()).getUri());
        // By 3.1 s the crown has finished playing, so its view is GONE.
        run(3100);
        assertEquals(View.GONE, big.getVisibility());
    }

    /** The gift view of the call screen, once it has the released gifts. */
    private GiftView giftView() {
        GiftView view = new GiftView(activity);
        activity.setContentView(view);
        // giftPanel.gifts is read directly and stays null until the released gift list has
        // arrived.
        Servers.await(() -> view.giftPanel.gifts != null);
        return view;
    }

    /** A gift as the call screen builds it from the socket's gift message. */
    private static GiftInfo gift(String giftId, int count) {
        // The count goes in giftType; the first test expects the banner to show md5 as the
        // sender's name and giftName as the receiver's.
        GiftInfo info = new GiftInfo();
        info.giftId = giftId;
        info.giftType = count;
        info.url = "700001";
        info.md5 = "Ravi";
        info.giftName = "Rose";
        return info;
    }

    private static void run(long millis) {
        // Moves the paused looper's clock by this much and runs everything that comes due, with no
        // real waiting, unlike Servers.await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
