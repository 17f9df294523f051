/*
 * Maps each incoming message class to the receivers that handle it, and serves as the
 * MessageProvider that SocketServiceImpl registers with the socket manager. Most handlers turn a
 * decoded message into an EventBusBaseData posted on the default EventBus. Chat replies are posted
 * as they are. Several handlers drop a message that arrives within three seconds of the last one
 * of its kind, using timestamps held statically in SessionState or in this instance.
 */
package com.obralix.hayya.message.socket;

import android.app.Activity;
import android.util.Log;

import com.valnevo.framework.util.ContextProvider;
import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.hayya.message.pojo.AcceptedForLianM;
import com.obralix.hayya.message.pojo.AccountBalanceChanged;
import com.obralix.hayya.message.pojo.AccountBalanceInsufficient;
import com.obralix.hayya.message.pojo.ChatResMessage;
import com.obralix.hayya.message.pojo.ExitChannelMessage;
import com.obralix.hayya.message.pojo.RejectedForLianM;
import com.obralix.hayya.message.pojo.RequestForLianM;
import com.obralix.hayya.message.pojo.SpecialEffectGift;
import com.obralix.nokalite.common.ActivityTracker;
import com.obralix.nokalite.common.user.RegisterBean;
import com.obralix.nokalite.common.user.SessionState;
import com.obralix.nokalite.common.user.UserInfoStore;
import com.obralix.service.agora.IArgoraService;
import com.obralix.service.data.EventBusBaseData;
import com.obralix.service.message.MessageReceiver;
import com.obralix.service.pay.PayFinishEvent;
import com.obralix.service.router.ServiceLocator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocketReceiver implements MessageProvider {

    /**
     * Keyed by the exact message class, so findReceivers matches no subclass or interface of a
     * registered class.
     */
    private Map<Class, List<MessageReceiver>> handlers = new HashMap<>();

    private static String TAG = "SocketReceiver";


    /**
     * Package-private: SocketServiceImpl.init builds it, and the map is filled once here; each
     * class key is distinct, so the call order does not matter.
     */
    SocketReceiver() {
        initChatHandlers();
        initEventHandlers();
    }

    private void initEventHandlers() {
        // Call requests go through two three-second throttles: the shared
        // SessionState.sessionStartTime stamp and this instance's mlastTime.
        handlers.put(RequestForLianM.class, toHandlerList(
                new MessageReceiver<RequestForLianM>() {
                    @Override
                    public void onReceive(RequestForLianM request) {
                        // Ignore repeated requests within three seconds
                        if ((System.currentTimeMillis() - SessionState.sessionStartTime) < 3000) {
                            return;
                        }
                        // The stamp is refreshed before the LiveActivity check, so a request
                        // dropped because LiveActivity is on top still restarts the window; with a
                        // stamp set at 8000, a request at 10000 (gap 2000) is ignored and leaves
                        // the stamp unchanged.
                        SessionState.sessionStartTime = System.currentTimeMillis();

                        Log.e("LiveActivity", "LiveActivity  " + request.getAppId());

                        Activity mTopActivity = ActivityTracker.getInstance().getTopActivity();
                        // The activity is matched by its simple class-name string, so renaming
                        // that class silently disables this check.
                        if (mTopActivity != null && mTopActivity.getClass().getSimpleName().equals("LiveActivity")) {
                            return;
                        }
                        // The first call always passes because mlastTime starts at 0; later calls
                        // need 3000 ms since the last signal sent from here.
                        if (System.currentTimeMillis() - mlastTime < 3000) return;
                        mlastTime = System.currentTimeMillis();
                        Log.e("LiveActivity", "LiveActivity startLiveFromMessage ");
                        // Forwards the requesting uid to the call service through the service
                        // locator, using the application context rather than an activity.
                        ServiceLocator.getService(IArgoraService.class).sendSignal(ContextProvider.getContext(), "0000", request.uid);
                    }
                }
        ));
        handlers.put(AcceptedForLianM.class, toHandlerList(new MessageReceiver<AcceptedForLianM>() {
            @Override
            public void onReceive(AcceptedForLianM request) {
                // Uses its own SessionState stamp, so an acceptance is throttled independently of
                // requests and rejections.
                if ((System.currentTimeMillis() - SessionState.lastRequestTime) < 3000) {
                    return;
                }
                SessionState.lastRequestTime = System.currentTimeMillis();
                EventBusBaseData baseData = new EventBusBaseData();
                baseData.KEY = EventBusBaseData.LINKEVENT;
                baseData.map = new HashMap<>();
                baseData.map.put("channel", request.getCname());
                baseData.map.put("token", request.getToken());
                // The map holds strings, so the numeric uid is stored in its decimal string form;
                // subscribers read the keys channel, token and uid.
                baseData.map.put("uid", String.valueOf(request.getUid()));

                EventBus.getDefault().post(baseData);
            }
        }));

        handlers.put(RejectedForLianM.class, toHandlerList(new MessageReceiver<RejectedForLianM>() {
            @Override
            public void onReceive(RejectedForLianM request) {
                // Rejections have their own window on SessionState.lastUpdateTime.
                if ((System.currentTimeMillis() - SessionState.lastUpdateTime) < 3000) {
                    return;
                }
                SessionState.lastUpdateTime = System.currentTimeMillis();
                EventBusBaseData baseData = new EventBusBaseData();
                baseData.KEY = EventBusBaseData.RejectedForLianM;
                baseData.map = new HashMap<>();
                baseData.map.put("reason", String.valueOf(request.getReason()));
                EventBus.getDefault().post(baseData);
            }
        }));

        handlers.put(AccountBalanceChanged.class, toHandlerList(new MessageReceiver<AccountBalanceChanged>() {
            @Override
            public void onReceive(AccountBalanceChanged request) {
                // Expects a stored registration bean with userInfo present; the stored gold is
                // compared with and then overwritten by the server value.
                RegisterBean registerBean = UserInfoStore.loadRegisterBean(ContextProvider.getContext());
                // Notify only when the balance went up
                if (request.getUserGod() - registerBean.userInfo.gold > 0) {
                    EventBusBaseData baseData = new EventBusBaseData();
                    baseData.KEY = EventBusBaseData.AccountBalanceChanged;
                    baseData.map = new HashMap<>();
                    EventBus.getDefault().post(baseData);
                }

                // The new balance is saved and PayFinishEvent(false) is posted on every balance
                // message, whether the balance rose, fell or stayed the same.
                registerBean.userInfo.gold = request.getUserGod();
                UserInfoStore.saveRegisterBean(ContextProvider.getContext(), registerBean);
                EventBus.getDefault().post(new PayFinishEvent(false));
            }
        }));
        handlers.put(AccountBalanceInsufficient.class, toHandlerList(new MessageReceiver<AccountBalanceInsufficient>() {
            @Override
            public void onReceive(AccountBalanceInsufficient request) {
                EventBusBaseData baseData = new EventBusBaseData();
                baseData.KEY = EventBusBaseData.AccountBalanceInsufficient;
                baseData.map = new HashMap<>();
                EventBus.getDefault().post(baseData);
            }
        }));
        handlers.put(ExitChannelMessage.class, toHandlerList(new MessageReceiver<ExitChannelMessage>() {
            @Override
            public void onReceive(ExitChannelMessage request) {
                // Channel exits use the SessionState.lastSyncTime stamp for their three-second
                // window.
                if ((System.currentTimeMillis() - SessionState.lastSyncTime) < 3000) {
                    return;
                }
                SessionState.lastSyncTime = System.currentTimeMillis();
                EventBusBaseData baseData = new EventBusBaseData();
                baseData.KEY = EventBusBaseData.ExitChannelMessage;
                baseData.map = new HashMap<>();
                EventBus.getDefault().post(baseData);
            }
        }));

        // Gift fields are copied under the keys subscribers read, spelling included; gift count
        // and id go in as strings.
        handlers.put(SpecialEffectGift.class, toHandlerList(new MessageReceiver<SpecialEffectGift>() {
            @Override
            public void onReceive(SpecialEffectGift request) {
                EventBusBaseData baseData = new EventBusBaseData();
                baseData.KEY = EventBusBaseData.SpecialEffectGift;
                baseData.map = new HashMap<>();
                baseData.map.put("sendUserPic", request.getSenderHeadImage());
                baseData.map.put("sendUserName", request.getSenderNickName());
                baseData.map.put("dnickname", request.getReceiverNickName());
                baseData.map.put("giftCuont", String.valueOf(request.getGoodsNum()));
                baseData.map.put("giftId", String.valueOf(request.getGoodsId()));
                baseData.map.put("sendUserId", request.getSenderUserId());
                baseData.map.put("giftName", request.getGoodsName());
                EventBus.getDefault().post(baseData);
            }
        }));

    }

    private void initChatHandlers() {
        // Chat replies skip the EventBusBaseData wrapper, so subscribers receive the
        // ChatResMessage object itself.
        handlers.put(ChatResMessage.class, toHandlerList(new MessageReceiver<ChatResMessage>() {
            @Override
            public void onReceive(ChatResMessage resMessage) {
                Log.e(TAG, "SocketReceiver ChatResMessage: " + resMessage.toString());
                EventBus.getDefault().post(resMessage);
            }
        }));
    }

    private List<MessageReceiver> toHandlerList(MessageReceiver... receivers) {
        if (handlers.get(receivers) != null) {
            return handlers.get(receivers);
        }
        // Builds a new mutable list holding the receivers in argument order.
        List<MessageReceiver> receiverList = new ArrayList<>();
        Collections.addAll(receiverList, receivers);
        return receiverList;
    }

    @Override
    public List<MessageReceiver> findReceivers(Class clazz) {
        return handlers.get(clazz);
    }

    @Override
    public boolean valid() {
        return true;
    }

    /**
     * Second throttle stamp for call requests; unlike the SessionState stamps, it belongs to this
     * instance.
     */
    long mlastTime;
}
