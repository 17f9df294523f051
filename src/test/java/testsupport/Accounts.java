/*
 * Drives account actions through the app's own code paths and waits for their asynchronous
 * callbacks with Servers.await, which pumps the main looper until the callback has stored its
 * result in an AtomicReference. login() registers through LoginApi and saves the bean where later
 * code reads it. buyDiamonds() and buyVip() need a logged-in user and a running app server. They
 * arm PlayStore to pay the next purchase, then press the pay popup's confirm button through
 * click(), which waits out the app's repeated-click guard.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixronia.pay.PayUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.R;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.UserAo;
import com.obralix.nokalite.nokalite.vip.VipActivity;
import com.obralix.service.pay.IPayService;
import com.obralix.service.pay.LiveProductItem;
import com.obralix.service.router.ServiceLocator;
import com.valnevo.framework.util.ContextProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import standin.billing.PlayStore;

/** A new user logged in to the app server stand-in as the app logs in, and clicks as a user makes them. */
public final class Accounts {

    /** Logs a new account in through LoginApi and saves it as the app does; the app server runs. */
    public static RegisterBean login() {
        // A random UUID gives a fresh account, and so a fresh user, on every call.
        return login("user-" + UUID.randomUUID());
    }

    /** Logs this account in (an anchor's login account logs the anchor in). */
    public static RegisterBean login(String account) {
        UserAo ao = new UserAo();
        ao.accessToken = account;
        ao.accountType = 1;
        // The callback runs when Servers.await idles the main looper; the AtomicReference carries
        // its result out of the anonymous class.
        AtomicReference<RegisterBean> bean = new AtomicReference<>();
        LoginApi.login(ao, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean registerBean) {
                bean.set(registerBean);
            }
        });
        // Only onSuccess is handled, so a failed login leaves bean null and this fails with "timed
        // out" after 10 s instead of returning null.
        Servers.await(() -> bean.get() != null);
        // Saving here lets later reads of UserInfoStore, such as the gold in buyDiamonds, see this
        // user.
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean.get());
        return bean.get();
    }

    /**
     * Buys the first diamond product for the logged-in user through the pay flow, the billing
     * stand-in's test call making it paid; returns the user's gold after.
     */
    public static long buyDiamonds(Activity host) {
        IPayService pay = ServiceLocator.getService(IPayService.class);
        AtomicReference<List<LiveProductItem>> products = new AtomicReference<>();
        pay.fetchAndInit(host, new RetrofitCallback<List<LiveProductItem>>() {
            @Override
            public void onSuccess(List<LiveProductItem> list) {
                products.set(list);
            }
        });
        // Both the product list and the pay service's SKU list must have arrived before the popup
        // is shown.
        Servers.await(() -> products.get() != null && !pay.getSkuList().isEmpty());
        LiveProductItem item = products.get().get(0);
        // Expected balance is worked out before paying: with 0 gold and an item count of 100, the
        // wait below needs exactly 100.
        long gold = UserInfoStore.loadRegisterBean(host).userInfo.gold + item.getItemCount();
        // Must be armed before the confirm click, so that the purchase the click starts comes back
        // paid.
        PlayStore.payNextPurchase();
        pay.showPayPopup(host, item, 13, "", "", null, 2);
        // showPayPopup opens a PopupWindow, and the application's latest popup is that one; its
        // tv_confirm starts the purchase.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.ixronia.pay.R.id.tv_confirm));
        // Equality, not at-least, so a balance that ends up different keeps waiting until the
        // timeout fails the test.
        Servers.await(() -> UserInfoStore.loadRegisterBean(host).userInfo.gold == gold);
        return gold;
    }

    /**
     * Opens the VIP page the activity started and buys its quarter through the pay flow, the
     * billing stand-in's test call making it paid.
     */
    public static VipActivity buyVip(Activity from) {
        // Built from the intent the caller started, so `from` must just have started VipActivity;
        // getNextStartedActivity also takes that intent off the queue.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Frames only come as a test lets time pass (see Home), so layout and fragment work run
        // here before the list is read.
        Home.frames();
        RecyclerView packages = vip.findViewById(R.id.recyclerView);
        // Waits for the adapter's two packages and for PayUtils to know the quarter SKU's details
        // before anything is pressed.
        Servers.await(() -> packages.getAdapter() != null && packages.getAdapter().getItemCount() == 2
                && PayUtils.findSkuDetails(true, "noka_vip_quarter") != null);
        PlayStore.payNextPurchase();
        // The first confirm is the VIP page's own, which opens the pay popup; the second is the
        // popup's confirm.
        click(vip.findViewById(R.id.tv_confirm));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.ixronia.pay.R.id.tv_confirm));
        // Returns without waiting for the purchase to finish; callers wait for its effect
        // themselves.
        return vip;
    }

    /** Clicks once the app's repeated-click guard (one click a second) lets a click through. */
    public static void click(View view) {
        try {
            // 1100 ms is a real wall-clock sleep just over the one-second guard, so every click
            // adds more than a second to a test.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test rather than risking a click that the guard would
            // swallow.
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    private Accounts() {
    }
}
