/*
 * Keeps the provider list that ProviderDispatcher walks and supplies a built-in provider that
 * drives the connection lifecycle. A connection success sends an authentication message built from
 * the config. A successful authentication response stores the key MessageDecoder decrypts with and
 * starts pulsing. Callbacks come from ServiceLocator and are skipped when absent. setConfig must
 * be called before a connection succeeds, because config is read without a null check.
 */
package com.obralix.hayya.message.dispatch;

import android.util.Log;

import com.obralix.hayya.message.connection.ConnectionConfig;
import com.obralix.hayya.message.connection.ServiceLocator;
import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.hayya.message.decode.ProviderList;
import com.obralix.hayya.message.pojo.ActionMessage;
import com.obralix.hayya.message.pojo.AuthResMessage;
import com.obralix.hayya.message.pojo.PluseResMessage;
import com.obralix.hayya.message.protocol.AbsMessage;
import com.obralix.hayya.message.protocol.AuthMessage;
import com.obralix.hayya.message.protocol.PluseMessage;
import com.obralix.service.message.AuthStatusCallback;
import com.obralix.service.message.ConnectionCallback;
import com.obralix.service.message.MessageReceiver;
import com.ixdenex.live.up.socket.client.sdk.client.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReceiverRouter  implements ProviderList {
    private IConnectionManager client;
    private ConnectionConfig config;
    /**
     * Copy-on-write, so providers can be added or removed while a dispatch iterates; that
     * iteration sees the list as it was when it began.
     */
    private List<MessageProvider> providers = new CopyOnWriteArrayList<>();

    public void setConfig(ConnectionConfig config) {
        this.config = config;
    }

    public ReceiverRouter(IConnectionManager client) {
        this.client = client;
        // The built-in provider is created here, after the receiver fields below are initialized,
        // since field initializers run before the constructor body.
        providers.add(new ReceiverProvider());
    }

    @Override
    public void addProvider(MessageProvider messageProvider) {
        // Inserted at the front, so the most recently added provider is visited first and the
        // built-in one last.
        providers.add(0, messageProvider);
    }

    @Override
    public void removeProvider(MessageProvider messageProvider) {
        providers.remove(messageProvider);

    }

    @Override
    public List<MessageProvider> getProviders() {
        // Returns the live list, not a copy.
        return providers;
    }

    private class ReceiverProvider implements MessageProvider{
        /**
         * Keyed by exact class; if the same receiver is added twice to a list, it is called once
         * per entry.
         */
        Map<Class,List<MessageReceiver>>receiversByClass=new HashMap<>();
        public ReceiverProvider() {
            getOrCreateReceivers(receiversByClass,ActionMessage.class).add(actionReceiver);
            getOrCreateReceivers(receiversByClass,AuthResMessage.class).add(authResReceiver);
            getOrCreateReceivers(receiversByClass,PluseResMessage.class).add(pulseResReceiver);
        }

        @Override
        public List<MessageReceiver> findReceivers(Class clazz) {
           return receiversByClass.get(clazz);
        }

        @Override
        public boolean valid() {
            // Always valid, so the built-in receivers are never skipped.
            return true;
        }


    }
    /**
     * Returns the list stored for clazz, first creating and storing an empty one if there is none,
     * so callers can append directly.
     */
    public List<MessageReceiver> getOrCreateReceivers(Map<Class,List<MessageReceiver>>receiversByClass,Class clazz){
            List<MessageReceiver> receivers = receiversByClass.get(clazz);
                    if(receivers==null){
                        receivers=new ArrayList<>();
                        receiversByClass.put(clazz,receivers);
                    }
            return receivers;
    }
    private MessageReceiver<ActionMessage> actionReceiver = new MessageReceiver() {
        @Override
        public void onReceive(Object message) {

            // The cast holds because this receiver is only registered under ActionMessage.class.
            onAction((ActionMessage) message);
        }

        public void onAction(ActionMessage message) {
            ConnectionCallback callback = ServiceLocator.getService(ConnectionCallback.class);
            // Any other action string is ignored.
            switch (message.getAction()) {
                case "action_connection_success":
                    if (callback != null) {
                        callback.onSocketConnected();
                    }
                    // Authentication is sent only after the callback is told of the connection;
                    // its response arrives as AuthResMessage and is handled by authResReceiver.
                    AuthMessage authMessage = new AuthMessage(config.getAppId(), config.getUserId(), config.getToken(),config.getAppKey());
                    client.send(authMessage);
                    Log.e("parseObject","auth message sent");
                    break;
                case "action_connection_failed":
                    Log.e("OkSocket","conection fail");
                    if (callback != null) {
                        callback.onSocketConnectionFailed();
                    }
                    break;
                case "action_disconnection":
                    Log.e("OkSocket","disconnection");
                    if (callback != null) {
                        callback.onSocketDisconnected();
                    }
                    break;
                default:
                    break;
            }
        }

    };
    private MessageReceiver<AuthResMessage> authResReceiver = new MessageReceiver() {

        @Override
        public void onReceive(Object message) {
            onAuthRes((AuthResMessage) message);
        }

        public void onAuthRes(AuthResMessage resMessage) {
            if (resMessage.isAuthed()) {
                // Set before pulsing starts, so every encrypted body decoded after this uses the
                // new key.
                AbsMessage.sEncryKey = resMessage.getEncryKey();
                // Pulsing starts only after a successful authentication, using the same appId,
                // userId and appKey as the auth message.
                PluseMessage pulseMessage = new PluseMessage(config.getAppId(), config.getUserId(),config.getAppKey());
                client.getPulseManager().setPulseSendable(pulseMessage);
                client.getPulseManager().pulse();
                AuthStatusCallback service = ServiceLocator.getService(AuthStatusCallback.class);
                if (service != null) {
                    service.onSuccess(config.getToken());
                }
            } else {
                AuthStatusCallback service = ServiceLocator.getService(AuthStatusCallback.class);
                if(service!=null){
                    // Only codes 2 and 5 reach the callback; any other failure code produces no
                    // callback.
                    if (resMessage.getCode() == 2) {
                        Log.e("parseObject"," token invalid");
                        service.onTokenInvalid();
                    }else if(resMessage.getCode() == 5){
                        Log.e("parseObject"," token invalid");
                        service.onTokenRejected();
                    }
                }else {
                    Log.e("parseObject","callback null");
                }


            }
        }
    };
    private MessageReceiver<PluseResMessage> pulseResReceiver = new MessageReceiver() {

        @Override
        public void onReceive(Object message) {
            onPulseRes((PluseResMessage) message);
        }

        public void onPulseRes(PluseResMessage pulseResMessage) {
            // Each pulse response from the server leads to one feed call on the pulse manager.
            client.getPulseManager().feed();
        }
    };

}
