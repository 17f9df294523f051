/*
 * Buys diamonds from the purchase page, using the app server, the socket server and the billing
 * library's test store. The test first reconnects the socket and loads products, as the home
 * screen would, then checks the first product row and the zero balance. One unpaid buy must leave
 * gold at 0, and one paid buy must bring both the server's gold and the page's balance to 60. The
 * last recharge order is then read to check the source recorded in its extra data.
 */
package com.obralix.nokalite.nokalite.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.obralix.nokalite.common.widget.LoadingDialog;
import com.obralix.nokalite.nokalite.R;
import com.obralix.service.message.ISocketService;
import com.obralix.service.pay.IPayService;
import com.obralix.service.router.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import standin.billing.PlayStore;
import standin.server.AppServerStandIn;
import standin.server.SocketServerStandIn;
import testsupport.Accounts;
import testsupport.Servers;

/** Buying diamonds on the diamonds page: the server's products, paid for through the pay flow. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Before
    public void setUp() throws Exception {
        // EventBus.getDefault() outlives a test, and a hand-off to the main thread still pending when
        // an earlier test ended (Robolectric drops it) leaves its poster stuck: start with a new bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private and static, so it is opened with setAccessible and set with a null
        // target; the next getDefault call then builds a fresh bus.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void itListsTheServersProductsAndOnlyAPaidPurchaseAddsGold() {
        SocketServerStandIn socket = Servers.socket();
        AppServerStandIn server = Servers.app();
        String userId = Accounts.login().userInfo.userId;
        // the socket the app keeps open brings balance changes (HomeActivity connects it)
        ServiceLocator.getService(ISocketService.class).disconnect();
        // Disconnecting before connecting gives a new connection for the user just logged in,
        // which the next wait must see authenticated.
        ServiceLocator.getService(ISocketService.class).connect();
        Servers.await(() -> socket.isAuthenticated(userId));
        // the home screen loads the products and sets billing up before this page can open
        IPayService pay = ServiceLocator.getService(IPayService.class);
        pay.loadProducts(RuntimeEnvironment.getApplication());
        Servers.await(() -> !pay.getSkuList().isEmpty());
        PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // settle lets the page's own requests answer before the list is read.
        Servers.settle();
        RecyclerView products = page.findViewById(R.id.recyclerView);
        Servers.await(() -> products.getAdapter().getItemCount() > 0 && products.findViewHolderForAdapterPosition(0) != null);
        View first = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("60", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("$0.99", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        TextView balance = page.findViewById(R.id.tv_balance);
        // The balance starts at 0 because the account was just made by the login above.
        assertEquals("0", balance.getText().toString());

        // without the store's test call the buy ends unpaid
        buyTheSelectedProduct(page);
        assertEquals(0, server.state.user(userId).gold);

        // payNextPurchase makes the store complete the next purchase as paid, so the second buy
        // credits the 60 diamonds of the first product.
        PlayStore.payNextPurchase();
        buyTheSelectedProduct(page);
        Servers.await(() -> server.state.user(userId).gold == 60 && balance.getText().toString().equals("60"));
        // the order says where the purchase was made: this page's source (from), 0 when none is given
        List<String> orders = server.state.recorded("v.o.recharge");
        String order = orders.get(orders.size() - 1);
        // extra is a JSON string inside the order's JSON, so it is parsed a second time to read
        // payFrom.
        String extra = JsonParser.parseString(order).getAsJsonObject().get("extra").getAsString();
        assertEquals(0, JsonParser.parseString(extra).getAsJsonObject().get("payFrom").getAsInt());
    }

    @After
    public void tearDown() {
        // The socket was connected in the test, so it is closed here even when an assertion
        // failed.
        ServiceLocator.getService(ISocketService.class).disconnect();
    }

    private static void buyTheSelectedProduct(PurchaseActivity page) {
        page.findViewById(R.id.tv_confirm).performClick();
        // The confirm button opens a popup from the pay library, and that popup's own tv_confirm
        // starts the purchase.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Accounts.click(popup.findViewById(com.ixronia.pay.R.id.tv_confirm));
        // The loading dialog must be showing right after the confirm. The helper returns only once
        // it is hidden again, which marks the buy as finished, paid or not.
        assertTrue(LoadingDialog.getInstance(page).isShowing());
        Servers.await(() -> !LoadingDialog.getInstance(page).isShowing());
    }
}
