package testsupport;

import android.view.View;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.nokalite.mine.data.LoginApi;
import com.obralix.nokalite.nokalite.mine.data.UserAo;
import com.valnevo.framework.util.ContextProvider;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** A new user logged in to the app server stand-in as the app logs in, and clicks as a user makes them. */
public final class Accounts {

    /** Logs a new account in through LoginApi and saves it as the app does; the app server runs. */
    public static RegisterBean login() {
        UserAo ao = new UserAo();
        ao.accessToken = "user-" + UUID.randomUUID();
        ao.accountType = 1;
        AtomicReference<RegisterBean> bean = new AtomicReference<>();
        LoginApi.login(ao, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean registerBean) {
                bean.set(registerBean);
            }
        });
        Servers.await(() -> bean.get() != null);
        UserInfoStore.saveRegisterBean(ContextProvider.getContext(), bean.get());
        return bean.get();
    }

    /** Clicks once the app's repeated-click guard (one click a second) lets a click through. */
    public static void click(View view) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    private Accounts() {
    }
}
