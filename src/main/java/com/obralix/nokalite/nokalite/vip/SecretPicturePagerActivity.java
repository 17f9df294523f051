/*
 * Shows an anchor's secret photos and videos in a SecretPicPager and handles paid unlocking.
 * initView reads the start position, source and serialized bean list from the intent and starts
 * the pager. Unlock and item clicks lead to showUnlockDialog, which logs an analytics event, asks
 * for confirmation and sends an unlock request. On success the bean is marked unlocked, the
 * updated list is posted on EventBus and the pager is rebuilt at the same position. Certain error
 * codes open a purchase screen or a VIP screen, or show a toast.
 */
package com.obralix.nokalite.nokalite.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.obralix.nokalite.common.analytics.AnalyticsManager;
import com.obralix.nokalite.common.base.BaseActivity;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.nokalite.common.widget.ConfirmDialog;
import com.obralix.nokalite.nokalite.AppResources;
import com.obralix.nokalite.nokalite.ImageBrowser;
import com.obralix.nokalite.nokalite.mine.data.NokaEventPhotoEdit;
import com.obralix.nokalite.nokalite.mine.data.NokaSecretPicBean;
import com.obralix.nokalite.nokalite.purchase.PurchaseFragment;
import com.obralix.nokalite.nokalite.purchase.data.PurchaseApiClient;
import com.obralix.nokalite.nokalite.purchase.data.SecretPicAO;
import com.obralix.nokalite.nokalite.widget.banner.ItemClickListener;
import com.obralix.nokalite.nokalite.widget.banner.UnlockListener;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.pay.IPayService;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SecretPicturePagerActivity extends BaseActivity {
    private SecretPicPager pager;
    private ArrayList<NokaSecretPicBean> secrets;
    /**
     * Intent source, passed on when the VIP screen is opened after an unlock error.
     */
    public String fromSource;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_secret_picture_pager;
    }

    @Override
    protected void initView() {
        super.initView();
        pager = (SecretPicPager) findViewById(AppResources.IdRes.secretPicPager);
        TextView mTextView = (TextView) findViewById(AppResources.IdRes.tv_name);
        findViewById(AppResources.IdRes.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // position is a bean index; startAt adds the padding offset itself. The secrets extra must
        // be a non-null list, since setBeans reads its size.
        int position = getIntent().getIntExtra("position", 0);
        String title = getIntent().getStringExtra("title");
        fromSource = getIntent().getStringExtra("from");
        secrets = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("secrets");
        pager.setBeans(secrets).startAt(position);
        // Listeners are set after startAt; the pager reads them when it builds each page.
        pager.setUnlockListener(new UnlockListener() {
            @Override
            public void onUnlockClick(int position) {
                // The index comes from toRealPosition, so it addresses secrets directly; beans
                // that are already unlocked are ignored.
                if (!secrets.get(position).isUnlock()) {
                    showUnlockDialog(position);
                }

            }
        });
        pager.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only videos react to a tap: an unlocked one plays with its image as cover, and a
                // locked one opens the unlock dialog. Photos do nothing here.
                NokaSecretPicBean bean = secrets.get(position);
                if (bean.isUnlock() && bean.isVideo()) {
                    ImageBrowser.openPlayerWithCover(mActivity, bean.videoAddress, bean.url);
                } else if (bean.isVideo() && !bean.isUnlock()) {
                    showUnlockDialog(position);
                }
            }
        });

    }


    private void showUnlockDialog(int position) {
        if (secrets == null || secrets.isEmpty()) {
            return;
        }
        String anchorAppId = getIntent().getStringExtra("anchorAppId");
        String anchorUserId = getIntent().getStringExtra("anchorUserId");
        String userCategory = getIntent().getStringExtra("user_category");
        String anchorname = getIntent().getStringExtra("anchorname");
        String from = getIntent().getStringExtra("from");
        // String.valueOf turns a missing extra into the text "null" for the first three keys,
        // while from is stored as it is and may be null.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_category", String.valueOf(userCategory));
        map.put("anchorid", String.valueOf(anchorUserId));
        map.put("anchorname", String.valueOf(anchorname));
        map.put("from", from);
        // This local list shadows the field, and the dialog and request callbacks below read and
        // update it rather than the field.
        ArrayList<NokaSecretPicBean> secrets = (ArrayList<NokaSecretPicBean>) getIntent().getSerializableExtra("secrets");
        if (secrets.get(position).isVideo()) {
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_videounlock_click", map);
        } else {
            AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_photounlock_click", map);
        }
        // The dialog is shown only while the context exists and, if it is an activity, is not
        // finishing.
        if (mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            ConfirmDialog dialog = new ConfirmDialog(mContext);
            SpannableString countStr = new SpannableString(secrets.get(position).price);
            dialog.setMessage("Are you sure to spend " + secrets.get(position).price + "diamonds to unlock this secrect?");
            // Builds the unlock request from the intent's anchor ids, the chosen bean and the user
            // id from the stored registration. The dialog is dismissed right after the request is
            // sent, without waiting for the reply.
            dialog.setPositiveButton(AppResources.StringRes.str_unlock, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClick() {
                    NokaSecretPicBean secretPicBean = secrets.get(position);
                    SecretPicAO ao = new SecretPicAO();
                    ao.anchorAppId = anchorAppId;
                    ao.anchorUserId = anchorUserId;
                    ao.privateDataType = secretPicBean.getType();
                    ao.secretId = secretPicBean.id;
                    ao.secretUrl = secretPicBean.url;
                    ao.userId = UserInfoStore.loadRegisterBean(mContext).userInfo.userId;
                    PurchaseApiClient.lookPrivateData(ao, new RetrofitCallback<Map<String, Integer>>() {
                        @Override
                        public void onSuccess(Map<String, Integer> map) {
                            if (map != null) {
                                Integer userCurGold = map.get("userCurGold");
                            }
                            // Marks the bean unlocked and posts the whole list so
                            // NokaEventPhotoEdit subscribers can update. The pager is then
                            // restarted at the same bean so its pages are rebuilt with the new
                            // state.
                            NokaEventPhotoEdit nokaEventPhotoEdit = new NokaEventPhotoEdit();
                            secrets.get(position).unLock();
                            nokaEventPhotoEdit.secrets = secrets;
                            EventBus.getDefault().post(nokaEventPhotoEdit);
                            if (pager != null) {
                                pager.setBeans(secrets).startAt(position);
                            }
                            // Success events use the raw extras, so missing values stay null here,
                            // unlike the click event above.
                            HashMap<String, String> map1 = new HashMap<>();
                            map1.put("user_category", userCategory);
                            map1.put("anchorid", anchorUserId);
                            map1.put("anchorname", anchorname);
                            map1.put("from", from);
                            if (secrets.get(position).isVideo()) {
                                AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_videounlock_success", map1);
                            } else {
                                AnalyticsManager.getInstance().onKVEvent(mContext, "Toka_home_anchor_secrets_photounlock_success", map1);
                            }
                        }

                        @Override
                        public void onError(int code, String error) {
                            super.onError(code, error);
                            // Ignores the error once the activity is gone, because every branch
                            // below shows UI.
                            if (isDestroyed() || isFinishing()) {
                                return;
                            }
                            // 5 for a video and 4 for a photo, passed on to the purchase or VIP
                            // screen.
                            int from = secrets.get(position).isVideo() ? 5 : 4;
                            // One code opens PurchaseFragment over fl_content with a back stack
                            // entry, so Back closes it (see onBackPressed);
                            // commitAllowingStateLoss lets the commit proceed even after state is
                            // saved. A second code opens the VIP screen and a third shows the
                            // server's message. Any other code gets only the base handling.
                            if (code == 3002003) {
                                PurchaseFragment purchaseFragment = new PurchaseFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("from", from);
                                bundle.putString("anchorUserId", anchorUserId);
                                bundle.putString("anchorname", anchorname);
                                purchaseFragment.setArguments(bundle);
                                getSupportFragmentManager().beginTransaction().replace(AppResources.IdRes.fl_content, purchaseFragment).addToBackStack(null).commitAllowingStateLoss();
                            } else if (code == 3002032) {
                                ImageBrowser.openVipWithAnchorName(mContext, from, fromSource, anchorUserId, anchorname);
                            } else if (code == 3002037) {
                                ToastUtils.show(mContext, error, 0);
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(AppResources.StringRes.str_cancel, new ConfirmDialog.CancelListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes an open purchase fragment first, and leaves the activity only when the back stack
        // is empty.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 999 with data forwards its response extra to the pay service
        // found through ServiceLocator.
        if (requestCode == 999 && data != null) {
            IPayService iPayService = ServiceLocator.getService(IPayService.class);
            iPayService.handlePaytmResponse(data.getStringExtra("response"));
        }
    }
}
