package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.nokalite.home.api.HomeApi;
import com.obralix.nokalite.nokalite.network.data.AnchorAppraisalAo;
import com.obralix.service.noka.NokaService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app module's NokaService (step 11's NokaServiceImpl): records the pages and
 * dialogs the other modules open, and sends a call's rating to the server as NokaServiceImpl does.
 */
public class NokaRecorder implements NokaService {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Override public void openPurchase(Context context, String content, int type) {
        calls.add("purchase '" + content + "' " + type);
    }
    @Override public Dialog getVipDialog() {
        calls.add("vip dialog");
        return new Dialog(ActivityTracker.getInstance().getCurrentActivity());
    }
    @Override public Dialog createLiveDiamondsDialog() {
        calls.add("diamonds dialog");
        return new Dialog(ActivityTracker.getInstance().getCurrentActivity());
    }
    @Override public void submitAppraisal(int type, String userAppId, String userUid, String anchorAppId, String anchorUid, int score) {
        AnchorAppraisalAo ao = new AnchorAppraisalAo();
        ao.type = type;
        ao.userAppId = userAppId;
        ao.userUid = userUid;
        ao.anchorAppId = anchorAppId;
        ao.anchorUid = anchorUid;
        ao.score = score;
        HomeApi.submitAppraisal(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }
    @Override public void init(Context context) { }
    @Override public void openVip(Activity activity, String from, int rid, String aid, String page) { }
    @Override public void openFeedback(int uid) { }
    @Override public void showReportPopup(View parentView) { }
    @Override public void openCallPage(Activity activity, String targetId, String from) { }
    @Override public void openPlayer(Activity activity, String source) { }
    @Override public void openWebView(Context context, String title, String url) { }
    @Override public void openPersonalPage(Context context, String targetId, String uid, boolean status, String key) { }
    @Override public void refreshAccount(boolean refresh) { }
    @Override public String getConfigValue(String key) { return null; }
    @Override public Dialog createRechargeDialog() { return null; }
    @Override public void openWebPage(Context context, String title, String url) { }
    @Override public void showMoreMenu(View anchor) { }
    @Override public void openUserProfile(Activity activity, String profileId, String uid, boolean status, String toastInfo) { }
    @Override public void openRecharge(Activity activity, String targetId, int rid, String aid, String nickName) { }
    @Override public void openVideoCall(Activity activity, String targetId, String from) { }
    @Override public void openUrl(Activity activity, String url, String title) { }
    @Override public void onPushEvent(Context context, String type, String id, boolean open, String content) { }
}
