/*
 * Owns one socket connection and routes decoded incoming messages to registered providers.
 * setConfig() stores the config and, the first time, builds the client with BodyLengthParser
 * framing. It wraps the client in a ReceiverRouter and registers a MessageDecoder that hands each
 * decoded message to a ProviderDispatcher over that router. setConfig() must run before connect()
 * or addMessageHandler(), because both use the client or router, which stay null until then. Auth
 * events are forwarded to whatever ITokenCallback is registered in ServiceLocator at that moment.
 */
package com.obralix.hayya.message.connection;

import android.util.Log;
import android.util.SparseArray;

import com.obralix.hayya.message.dispatch.BaseDispatcher;
import com.obralix.hayya.message.dispatch.ProviderDispatcher;
import com.obralix.hayya.message.dispatch.ReceiverRouter;
import com.obralix.hayya.message.decode.MessageDecoder;
import com.obralix.hayya.message.decode.MessageProvider;
import com.obralix.hayya.message.decode.OrientationCodec;
import com.obralix.hayya.message.decode.PushCodec;
import com.obralix.hayya.message.decode.TypedCodec;
import com.obralix.hayya.message.pojo.AcceptedForLianM;
import com.obralix.hayya.message.pojo.AccountBalanceChanged;
import com.obralix.hayya.message.pojo.AccountBalanceInsufficient;
import com.obralix.hayya.message.pojo.AuthResMessage;
import com.obralix.hayya.message.pojo.ChatResMessage;
import com.obralix.hayya.message.pojo.ExitChannelMessage;
import com.obralix.hayya.message.pojo.MatchTimeMessage;
import com.obralix.hayya.message.pojo.PluseResMessage;
import com.obralix.hayya.message.pojo.PushMessage;
import com.obralix.hayya.message.pojo.RejectedForLianM;
import com.obralix.hayya.message.pojo.RequestForLianM;
import com.obralix.hayya.message.pojo.SpecialEffectGift;
import com.obralix.hayya.message.protocol.BodyLengthParser;
import com.obralix.hayya.message.protocol.OrientationMessage;
import com.obralix.hayya.message.socket.SocketClient;
import com.obralix.service.message.AuthStatusCallback;
import com.obralix.service.message.ConnectionCallback;
import com.obralix.service.message.ITokenCallback;
import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.client.sdk.client.OkSocketOptions;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;

/**
 * Process-wide socket client, reached through getInstance(). Construction registers this instance
 * in ServiceLocator as both SocketClient and AuthStatusCallback, so lookups resolve to it before
 * setConfig() runs.
 */
public class SocketManager implements SocketClient<ISendable>, AuthStatusCallback {

    /**
     * Built together with client in initSocket(). It holds the message providers and receives each
     * new config.
     */
    private ReceiverRouter sender;
    private com.ixdenex.live.up.socket.client.sdk.client.connection.IConnectionManager client;//socket类
    private ConnectionConfig config;

    /**
     * Throws ClassCastException for any object that is not an ISendable.
     */
    @Override
    public void send(Object object) {
        sendMessage((ISendable) object);
    }


    private SocketManager() {
        ServiceLocator.register(SocketClient.class, this);
        ServiceLocator.register(AuthStatusCallback.class, this);
    }

    /**
     * The config must be non-null, since initSocket() reads its IP and port. On later calls the
     * client keeps the first address and only the router receives the new config.
     */
    @Override
    public void setConfig(ConnectionConfig config) {
        Log.e("doInit", "init");
        this.config = config;
        initSocket();
        this.sender.setConfig(config);
    }

    /**
     * Builds the client and router only once. The early return keeps a second setConfig() from creating
     * a second connection or dropping registered providers.
     */
    private void initSocket() {
        if (client != null && sender != null) {
            return;
        }
        Log.e("doInit", "doInit");
        com.ixdenex.live.up.socket.core.utils.SLog.setIsDebug(true);
        //配置参数
        OkSocketOptions.Builder okOptionsBuilder = new OkSocketOptions.Builder();
        okOptionsBuilder.setReconnectionManager(new ConnectionAdapter());
        okOptionsBuilder.setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX);//设置输入输出线程的模式,这里设置为全双工
        BodyLengthParser headerProtocol = new BodyLengthParser();
        okOptionsBuilder.setReaderProtocol(headerProtocol);
        // Pulse every 5000 ms, allow 5 lost pulse feeds, and cap reads at 50 MB.
        okOptionsBuilder.setPulseFrequency(5000L);
        okOptionsBuilder.setMaxReadDataMB(50);
        okOptionsBuilder.setPulseFeedLoseTimes(5);
        //设置要连接服务器的IP，Port
        ConnectionInfo info = new ConnectionInfo(config.mIp, config.mPort);
        OkSocketOptions options = okOptionsBuilder.build();
        //创建连接管理类
        client = com.ixdenex.live.up.socket.client.sdk.OkSocket.open(info).option(options);
        // The router wraps the client, the dispatcher wraps the router, and the decoder built over
        // the dispatcher is registered as the client's receiver. This way every incoming packet is
        // decoded and then routed to providers.
        sender = new ReceiverRouter(client);
        com.ixdenex.live.up.socket.client.sdk.client.action.ISocketActionListener adapter = createAdapter(new ProviderDispatcher(sender));
        client.registerReceiver(adapter);

    }

    @Override
    public void addReceiver(MessageProvider provider) {
        this.sender.removeProvider(provider);
    }


    /**
     * Throws NullPointerException if called before setConfig(), because sender is still null.
     */
    @Override
    public void addMessageHandler(MessageProvider provider) {
        this.sender.addProvider(provider);
    }

    /**
     * Replaces any earlier token callback. The auth methods below look it up on every event, so
     * one registered after connecting still receives later events.
     */
    @Override
    public void setTokenCallback(ITokenCallback tokenCallback) {
        ServiceLocator.register(ITokenCallback.class, tokenCallback);
    }

    /**
     * Only one ConnectionCallback is kept; a new one replaces the previous one.
     */
    @Override
    public void addListener(ConnectionCallback connectionCallback) {
        ServiceLocator.register(ConnectionCallback.class, connectionCallback);
    }

    @Override
    public void connect() {
        doConnect();
    }

    /**
     * Unlike disconnect(), there is no null check, so calling this before setConfig() throws
     * NullPointerException.
     */
    private void doConnect() {
        Log.d("OkSocket", "doConnect-----------------------------");
        client.connect();
    }

    /**
     * Maps top-level type codes to message classes. Codes 2457 and 32773 also have entries in the
     * codec map, which decodes the body of those messages further.
     */
    private com.ixdenex.live.up.socket.client.sdk.client.action.ISocketActionListener createAdapter (BaseDispatcher dispatcher) {
        MessageDecoder dispatcherHandler = new MessageDecoder(dispatcher, createParserMap());

        dispatcherHandler.registerClass(32769, AuthResMessage.class);
        dispatcherHandler.registerClass(32770, PluseResMessage.class);
        dispatcherHandler.registerClass(2457, PushMessage.class);
        //关于屏幕的切换
        dispatcherHandler.registerClass(32773, OrientationMessage.class);
        return dispatcherHandler;
    }

    /**
     * The keys must match the codes passed to registerClass() in createAdapter(), or the decoder
     * finds no codec for that message type.
     */
    private SparseArray<TypedCodec> createParserMap() {
        SparseArray<TypedCodec> parsers = new SparseArray<>();
        parsers.put(2457, createPushParser());
        parsers.put(32773, createOrientationParser());
        return parsers;
    }

    /**
     * Second-level table inside push messages. Each sub-type code from 2003 to 2011 maps to
     * exactly one class.
     */
    private TypedCodec createPushParser() {
        TypedCodec<PushMessage> pushClassMap = new PushCodec();
        pushClassMap.registerClass(2003, SpecialEffectGift.class);
        pushClassMap.registerClass(2004, AccountBalanceChanged.class);
        pushClassMap.registerClass(2005, ExitChannelMessage.class);
        pushClassMap.registerClass(2006, RejectedForLianM.class);
        pushClassMap.registerClass(2007, RequestForLianM.class);
        pushClassMap.registerClass(2008, AcceptedForLianM.class);
        pushClassMap.registerClass(2009, AccountBalanceInsufficient.class);
        pushClassMap.registerClass(2010, MatchTimeMessage.class);
        pushClassMap.registerClass(2011, ChatResMessage.class);
        return pushClassMap;
    }


    private TypedCodec createOrientationParser() {
        return new OrientationCodec();
    }

    /**
     * Skipped when there is no client or it is not connected, so calling it repeatedly or before
     * setConfig() is harmless.
     */
    @Override
    public void disconnect() {
        if (client != null && client.isConnect()) {
            Log.d("OkSocket", "disConnect-----------------------------");
            client.disconnect();
        }
    }

    /**
     * Returns false before setConfig(), since client is still null then.
     */
    @Override
    public boolean isConnected() {
        return client != null && client.isConnect();
    }

    /**
     * Silently drops the message if setConfig() has not created the client yet.
     */
    public void sendMessage(ISendable message) {
        if (client != null) {
            client.send(message);
        }
    }

    /**
     * Uses the holder idiom: class initialisation creates the instance, and so runs the
     * ServiceLocator registration, once, on the first call.
     */
    public static SocketClient getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static SocketClient instance = new SocketManager();
    }

    /**
     * This and the three methods below forward auth results to the current ITokenCallback, and
     * they drop the event if none is registered.
     */
    @Override
    public void onTokenInvalid() {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onTokenInvalid();
        }
    }

    /**
     * A rejected token is reported to the callback as onTokenIncorrect().
     */
    @Override
    public void onTokenRejected() {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onTokenIncorrect();
        }
    }

    @Override
    public void onSuccess(String sessionKey) {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onSuccess(sessionKey);
        }
    }

    /**
     * The error code is passed to the callback unchanged.
     */
    @Override
    public void onAuthError(ErrorCode code) {
        ITokenCallback callback = ServiceLocator.getService(ITokenCallback.class);
        if (callback != null) {
            callback.onError(code);
        }
    }
}
