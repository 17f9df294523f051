/*
 * Shows an in-app banner when a robot message arrives, laid over whichever activity
 * ActivityTracker reports as current. A single lazily created instance posts all view work to the
 * main-thread handler, so creation, updates and the timed hide run in order on the UI thread.
 * showPushWindow finds the banner by its container id in the current window, or inflates and adds
 * one. It then fills in name, text and avatar, slides the banner in and schedules a hide after
 * five seconds. Tapping the banner opens a one-to-one conversation with the sender kept in
 * mUserInfo.
 */
package io.rong.imkit.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.utils.ImageLoader;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.router.ServiceLocator;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.noka.NokaService;
import com.obralix.service.rongim.IRongIMService;
import com.dordeno.vivashow.library.commonutils.ClickUtils;

import io.rong.imkit.R;
import io.rong.imkit.helper.SaveHelper;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imlib.model.UserInfo;

/**
 * 收到机器人消息,应用内推送
 */

public class RobotMessagePushWindow {

    /**
     * Milliseconds a banner stays visible before dismissAction hides it.
     */
    private static final int VIEW_DISMISS_TIME = 5000;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so handler.removeCallbacks(dismissAction) cancels the hide that is
     * pending from an earlier push.
     */
    private ViewDismissAction dismissAction = new ViewDismissAction();
    /**
     * Sender of the latest push, read by the click handler when the banner is tapped.
     */
    private UserInfo mUserInfo;

    /**
     * Y of the last ACTION_DOWN on the banner, compared on release to detect an upward swipe.
     */
    private float posY = 0;

    /**
     * View building is posted to the main looper, so the first getInstance() may come from any
     * thread.
     */
    private RobotMessagePushWindow(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance() call, when the JVM initializes
     * this class.
     */
    private static class InstanceHolder{
        private static RobotMessagePushWindow INSTANCE = new RobotMessagePushWindow();
    }

    public static RobotMessagePushWindow getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing when no activity is current; showPushWindow builds the banner later in that
     * case.
     */
    private void initView() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            addViewInActivity(activity, generatePushView());
        }
    }

    /**
     * Returns the banner already in the current activity, if found by its container id. Otherwise
     * it inflates a new one, hidden and not yet attached; the caller must add it. Returns null
     * when there is no current activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View generatePushView() {
        /** 先从应用里面找是否有Window view,没有再生成 */
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            View window = activity.findViewById(R.id.rc_robot_msg_container);
            if (window == null) {
                // Gives the inflated root the container id so later lookups in showPushWindow and
                // here find it.
                final View windowView = LayoutInflater.from(activity).inflate(R.layout.rc_robot_push_dialog, null, false);
                windowView.setBackgroundResource(R.drawable.rc_robot_push_message_bg);
                windowView.setId(R.id.rc_robot_msg_container);
                final RelativeLayout container = (RelativeLayout) windowView.findViewById(R.id.rl_robot_message_container);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**
                         * 1、设置userinifo
                         * 2、打开单聊界面
                         */

                        ActivityTracker.getInstance().openActivity(
                                ConversationActivity.class);
                        // Steps run in this order: open ConversationActivity, register the sender
                        // as user info, finish the captured activity if it is already a
                        // conversation screen, then start the conversation with the sender.
                        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(mUserInfo.getUserId(), mUserInfo.getName(), mUserInfo
                                .getPortraitUri());
                        if (activity instanceof ConversationActivity) {
                            activity.finish();
                        }
                        ServiceLocator.getService(IRongIMService.class)
                                .startConversation(activity,
                                        mUserInfo.getUserId(), mUserInfo.getName());


                    }
                });
                container.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Returning true on DOWN makes the view receive the matching UP or
                                // CANCEL.
                                posY = event.getY();
                                return true;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                float curY = event.getY();
                                // Example: down at y=100 and up at y=50 gives 50 > 40, an upward
                                // swipe that hides the banner without a click. Up at y=90 gives
                                // 10, so the banner hides and the click handler runs.
                                if (posY - curY > 40) {
                                    windowView.setVisibility(View.GONE);
                                    windowView.setAlpha(0);
                                    container.setVisibility(View.GONE);
                                } else {
                                    windowView.setVisibility(View.GONE);
                                    windowView.setAlpha(0);
                                    container.setVisibility(View.GONE);
                                    v.performClick();
                                }
                                break;
                        }
                        return false;
                    }
                });
                // Starts hidden; pushViewIn makes it visible when the slide begins.
                windowView.setVisibility(View.GONE);
                return windowView;
            } else {
                return activity.findViewById(R.id.rc_robot_msg_container);
            }
        }
        return null;
    }

    /**
     * Returns false for VIP users. Otherwise, once the count of clicked items reaches the
     * configured limit and this sender is not already saved, it switches the channel to the sender
     * and returns true.
     */
    private boolean showVipDialog() {
        RegisterBean registerBean = UserInfoStore.loadRegisterBean
                (ContextProvider.getContext());
        if (registerBean != null && registerBean.userInfo != null && registerBean.userInfo.isVip()) {
            return false;
        }
        int size = SaveHelper.getHadClickRongItemSize();
        // Default limit, kept when the config value is missing or not an integer, because the
        // parse exception is swallowed.
        int limitCount = 10;
        String value = ServiceLocator.getService(NokaService.class).getConfigValue(
                "user_look_up_robot_limit");
        try {
            limitCount = Integer.parseInt(value);
        } catch (Exception e) {
        }

        // Example: with the config value "5" and 5 clicked items, 5 >= 5 takes this branch.
        if (size >= limitCount) {
            // 是否展示VIP dialog
            if (SaveHelper.hadContainUser(mUserInfo.getUserId())) {
                return false;
            }
            ServiceLocator.getService(IArgoraService.class).switchChannel
                    (mUserInfo.getUserId(), mUserInfo.getName());
            return true;
        }

        return false;
    }




    /**
     * May be called from any thread; the work is posted to the main handler. It returns silently
     * when no activity is current or the tracker counts none.
     */
    public void showPushWindow(final UserInfo userEntity, final String pushContent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the checks, so a tap goes to this sender even if the push is
                // dropped.
                mUserInfo = userEntity;
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                int count = ActivityTracker.getInstance().getActivityCount();
                if (activity == null || count < 1) {
                    return;
                }
                Window window = activity.getWindow();
                // An existing banner is reused, so repeated pushes do not stack views.
                if (window.findViewById(R.id.rc_robot_msg_container) != null) {
                    // Cancels the earlier hide, so each push gets a full five seconds from now.
                    handler.removeCallbacks(dismissAction);
                    View windowView = activity.getWindow().findViewById(R.id.rc_robot_msg_container);
                    setViewData(windowView, userEntity, pushContent);
                    pushViewIn(windowView);
                    dismissAction.view = windowView;
                    handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
                } else {
                    // No banner in this window yet, so one is built and attached before it is
                    // filled and shown.
                    View windowView = generatePushView();
                    addViewInActivity(activity, windowView);
                    setViewData(windowView, userEntity, pushContent);
                    pushViewIn(windowView);
                    dismissAction.view = windowView;
                    handler.postDelayed(dismissAction, VIEW_DISMISS_TIME);
                }
            }
        });
    }


    /**
     * Banner is 56dp tall with 7dp side margins. Outside ConversationActivity it is pushed below
     * the status bar.
     */
    private void addViewInActivity(Activity activity, View windowView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ClickUtils.dpToPixel(activity, 56));
        if (activity instanceof ConversationActivity ) {
            params.topMargin = ClickUtils.dpToPixel(activity, 0);
        } else {
            params.topMargin = ClickUtils.getStatusBarHeight(activity) + ClickUtils.dpToPixel(activity, 0);
        }
        params.leftMargin = ClickUtils.dpToPixel(activity, 7);
        params.rightMargin = ClickUtils.dpToPixel(activity, 7);
        // addContentView lays the banner over the activity's existing content.
        activity.getWindow().addContentView(windowView, params); //添加View
    }

    /**
     * Name and content are replaced only when non-empty, so a reused banner keeps the previous
     * text otherwise. The avatar is always reloaded.
     */
    private void setViewData(View windowView, UserInfo userEntity, String pushContent) {
        if (windowView == null) {
            return;
        }
        TextView title = (TextView) windowView.findViewById(R.id.tv_robot_push_msg_nickname);
        if (!TextUtils.isEmpty(userEntity.getName())) {
            title.setText(userEntity.getName());
        }
        TextView msg = (TextView) windowView.findViewById(R.id.tv_robot_msg_content);
        if (!TextUtils.isEmpty(pushContent)) {
            msg.setText(pushContent);
        }
        ImageView avatar = (ImageView) windowView.findViewById(R.id.img_robot_avatar);
        ImageLoader.loadAvatarImage(avatar, userEntity.getPortraitUri());
    }

    /**
     * Slides the banner from 1 px below its place to its place over 300 ms. fillAfter keeps the
     * end position.
     */
    private void pushViewIn(final View windowView) {
        if (windowView == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 1.0F, 0.0F);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                // Undoes what the touch handler and ViewDismissAction set: GONE and alpha 0.
                windowView.setVisibility(View.VISIBLE);
                windowView.findViewById(R.id.rl_robot_message_container).setVisibility(View.VISIBLE);
                windowView.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        windowView.startAnimation(animation);
    }

    /**
     * Hides the banner its view field points to. The field is set before each postDelayed, and a
     * null view is skipped.
     */
    private static class ViewDismissAction implements Runnable {
        View view;

        @Override
        public void run() {
            if (view != null) {
                view.setVisibility(View.GONE);
                view.findViewById(
                        R.id.rl_robot_message_container).setVisibility(
                        View.GONE);
                view.setAlpha(0);

            }
        }
    }
}
