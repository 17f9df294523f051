/*
 * Turns each received frame into a typed object and hands it to the dispatcher, and sends
 * connection events and written packets down the same path. The header's command selects a class
 * registered through registerClass. The body is decrypted unless exempt, parsed with Gson, then
 * passed through the codec registered for that command in handlers, if there is one. Connection
 * and I/O thread events are wrapped as ActionMessage objects before dispatch.
 */
package com.obralix.hayya.message.decode;

import android.util.Log;
import android.util.SparseArray;

import com.obralix.hayya.message.connection.SocketManager;
import com.obralix.hayya.message.dispatch.BaseDispatcher;
import com.obralix.hayya.message.pojo.ActionMessage;
import com.obralix.hayya.message.protocol.AbsMessage;
import com.obralix.hayya.message.protocol.ResMessage;
import com.obralix.hayya.message.security.PacketValidator;
import com.obralix.hayya.message.security.TeaUtil;
import com.obralix.nokalite.common.user.SessionState;
import com.google.gson.Gson;
import com.ixdenex.live.up.socket.client.sdk.client.ConnectionInfo;
import com.ixdenex.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.ixdenex.live.up.socket.core.utils.SLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDecoder extends DecoderBase<OriginalData> implements ClassRegistry, ISocketActionListener {

    /**
     * Filled by registerClass; decode logs and drops any command without an entry here, so
     * registration must happen before frames for that command arrive.
     */
    SparseArray<Class> classByCmd = new SparseArray<>();
    /**
     * Optional second stage keyed by command; when null, every body is returned as Gson parsed it.
     */
    SparseArray<TypedCodec> handlers;
    Gson gson = new Gson();
    /**
     * Message ids already converted for command 2457, so a redelivered id is acknowledged again
     * but not converted a second time.
     */
    private Set seenMsgIds = new HashSet<>();

    public MessageDecoder(BaseDispatcher dispatcher, SparseArray<TypedCodec> handlers) {
        super(dispatcher);
        this.handlers = handlers;
    }

    @Override
    public void decode(OriginalData originalData) {
        int cmd = PacketValidator.getCommand(originalData.getHeadBytes());
        Class targetClass = this.classByCmd.get(cmd);
        if (null == targetClass) {
            SLog.e("targetClass is null when parsing And cmd is " + cmd);
            return;
        }
        SLog.w("parse: " + "code " + cmd + " object " + targetClass);
        // May dispatch null when a codec returns null or the frame's CRC does not match, and
        // ProviderDispatcher then logs and ignores it.
        Object parseObject = decodeBody(cmd, targetClass, PacketValidator.getBody(originalData));
        dispatcher.dispatch(parseObject);
    }
    private byte[]  copyBigEndian(byte[]bodyBytes){
        ByteBuffer sourceBuffer=ByteBuffer.allocate(bodyBytes.length);
        sourceBuffer.order(ByteOrder.BIG_ENDIAN);
        sourceBuffer.put(bodyBytes,0,bodyBytes.length);
        return sourceBuffer.array();
    }
    private Object decodeBody(int cmd, Class targetClass, byte[] bodyBytes) {
        if (null == bodyBytes) return null;
        String body = new String(decrypt(cmd,bodyBytes), Charset.defaultCharset());
        SessionState.pendingCount= System.currentTimeMillis();
        // Gson parses outside the try, so the exception it throws on malformed JSON is not caught
        // by the JSONException handler below.
        Object parseObject = gson.fromJson(body, targetClass);
        if (handlers != null) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String msgId = jsonObject.optString("msgId");
                // For 2457, an acknowledgement carrying the msgId is sent back on every arrival,
                // duplicates included, before deduplication decides whether to convert.
                if (cmd == 2457){
                    ResMessage message = new ResMessage(msgId);
                    SocketManager.getInstance().send(message);
                    SLog.e("send: msgId"+msgId);
                    // 让其在此处可以继续向下执行
                    if (!seenMsgIds.contains(msgId)){
                        seenMsgIds.add(msgId);
                        TypedCodec codec = handlers.get(cmd);
                        if (codec != null) {
                            return codec.convert(parseObject);
                        }
                    }
                }else {
                    TypedCodec codec = handlers.get(cmd);
                    if (codec != null) {
                        return codec.convert(parseObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parseObject;
    }

    private byte[] decrypt(int cmd, byte[] bodyBytes) {
        // bodies of these two commands are not encrypted
        if (cmd==32769||cmd==32770){
           return bodyBytes;
        }
        // The key is read from AbsMessage.sEncryKey at each call and is set when an authentication
        // response succeeds, so encrypted bodies depend on authentication having completed first.
        bodyBytes=TeaUtil.decrypt(bodyBytes, AbsMessage.sEncryKey.getBytes());
        SLog.e("decryptIfAbsent  code: "+ Integer.toHexString(cmd)+" :   "+bodyBytes.length+" bytes");
        return bodyBytes;
    }

    @Override
    public void onSocketIOThreadStart(String socketIOThreadName) {
        SLog.w("onSocketIOThreadStart "+socketIOThreadName);
        // The thread name becomes the action; ReceiverRouter only reacts to the three action
        // strings it switches on.
        dispatcher.dispatch(new ActionMessage(socketIOThreadName));
    }

    @Override
    public void onSocketIOThreadShutdown(String socketIOThreadName, Exception exception) {
        SLog.w("onSocketIOThreadShutdown "+exception.getMessage());
        dispatcher.dispatch(new ActionMessage(socketIOThreadName));
    }

    @Override
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
        // Decoding and every receiver call run synchronously inside this callback.
        decode(data);
    }

    @Override
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable packet) {
        SLog.w("onSocketWriteResponse "+packet);
        Log.e("OkSocket","sendData  "+packet);
        // Outgoing packets go through the same dispatcher and are matched by their runtime class,
        // like decoded frames.
        dispatcher.dispatch(packet);
    }

    @Override
    public void onPulseSend(ConnectionInfo info, IPulseSendable packet) {
        SLog.w("onPulseSend "+packet);
    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        SLog.w("onSocketDisconnection "+e.getMessage());
        dispatcher.dispatch(new ActionMessage(action));
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        SLog.w("onSocketConnectionSuccess "+action);
        dispatcher.dispatch(new ActionMessage(action));
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        SLog.w("onSocketConnectionFailed "+e.getMessage());
        dispatcher.dispatch(new ActionMessage(action));
    }

    @Override
    public void registerClass(int cmd, Class targetClass) {
        // A later registration for the same command replaces the earlier class.
        this.classByCmd.put(cmd, targetClass);
    }
}
