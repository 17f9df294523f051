/*
 * Stand-in for the app's socket server (a hosted service): listens on the loopback address and
 * speaks the app's frames (15-byte header 0xCC 0xCC, JSON body TEA-encrypted with the key handed
 * out at auth, CRC16 tail; frames with a wrong CRC are dropped). It answers AuthMessage (code 1)
 * with an AuthResMessage (32769): code 0 and a fresh key when tokenValid accepts (userId, token),
 * code 2 (token invalid) otherwise; answers pulses (2) with 32770; hands the directed messages (5)
 * users send to messageSink; and pushes messages (2457) to a user's authenticated connections.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.obralix.hayya.message.security.CRC16Util;
import com.obralix.hayya.message.security.PacketValidator;
import com.obralix.hayya.message.security.TeaUtil;

import java.io.DataInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

public final class SocketServerStandIn {

    private static final int HEADER = 15;
    private static final int AUTH = 1;
    private static final int PULSE = 2;
    private static final int DIRECTED = 5;
    private static final int AUTH_RES = 32769;
    private static final int PULSE_RES = 32770;
    private static final int PUSH = 2457;
    private static final int TOKEN_INVALID = 2;

    private static SocketServerStandIn running;

    private final ServerSocket server;
    private final List<BiPredicate<String, String>> tokenChecks = new CopyOnWriteArrayList<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private final AtomicInteger frameIds = new AtomicInteger();
    /** Where the directed messages (code 5) users send go: the sender and the message. */
    public volatile BiConsumer<String, JsonObject> messageSink;

    /** One client connection; userId and key are set once it is authenticated. */
    private static final class Peer {
        final Socket socket;
        volatile String userId;
        volatile String key;

        Peer(Socket socket) {
            this.socket = socket;
        }
    }

    /**
     * Starts the server on the loopback address, or returns the one already running (one per
     * JVM), adding tokenValid to its checks: a token passes when any check accepts it.
     */
    public static synchronized SocketServerStandIn start(int port, BiPredicate<String, String> tokenValid) {
        if (running == null) {
            try {
                running = new SocketServerStandIn(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (running.server.getLocalPort() != port) {
            throw new IllegalStateException("socket server stand-in already runs on " + running.server.getLocalPort());
        }
        running.tokenChecks.add(tokenValid);
        return running;
    }

    private SocketServerStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        daemon("socket stand-in accept", this::accept);
    }

    /** Sends a PushMessage (2457) of this msgType with jsonBody as content to the user's connections. */
    public void push(String userId, int msgType, String jsonBody) {
        for (Peer peer : peers) {
            if (peer.key != null && userId.equals(peer.userId)) {
                write(peer, pushFrame(peer, msgType, jsonBody));
            }
        }
    }

    /** The push frame push() would send on the user's first authenticated connection. */
    public byte[] pushFrame(String userId, int msgType, String jsonBody) {
        for (Peer peer : peers) {
            if (peer.key != null && userId.equals(peer.userId)) {
                return pushFrame(peer, msgType, jsonBody);
            }
        }
        throw new IllegalStateException(userId + " is not authenticated");
    }

    /**
     * Writes raw bytes to the user's authenticated connections, part after part with a pause
     * between them (so each part arrives as a read of its own) and nothing else in between.
     */
    public void sendRaw(String userId, byte[]... parts) {
        for (Peer peer : peers) {
            if (peer.key != null && userId.equals(peer.userId)) {
                synchronized (peer) {
                    for (int i = 0; i < parts.length; i++) {
                        if (i > 0) {
                            pause();
                        }
                        write(peer, parts[i]);
                    }
                }
            }
        }
    }

    public boolean isAuthenticated(String userId) {
        for (Peer peer : peers) {
            if (peer.key != null && userId.equals(peer.userId) && !peer.socket.isClosed()) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
        synchronized (SocketServerStandIn.class) {
            if (running == this) {
                running = null;
            }
        }
        close(server);
        for (Peer peer : peers) {
            close(peer.socket);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                Peer peer = new Peer(socket);
                peers.add(peer);
                daemon("socket stand-in peer", () -> serve(peer));
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    private void serve(Peer peer) {
        try {
            DataInputStream in = new DataInputStream(peer.socket.getInputStream());
            while (true) {
                byte[] head = new byte[HEADER];
                in.readFully(head);
                int length = ByteBuffer.wrap(head).getInt(2);
                if ((head[0] & 0xFF) != 0xCC || (head[1] & 0xFF) != 0xCC || length < HEADER + 2) {
                    break;
                }
                byte[] rest = new byte[length - HEADER];
                in.readFully(rest);
                byte[] body = PacketValidator.getBody(new OriginalData(head, rest));
                int code = PacketValidator.getCommand(head);
                if (body == null) {
                    continue;
                }
                if (code == AUTH) {
                    auth(peer, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                } else if (code == PULSE && peer.key != null) {
                    write(peer, frame(PULSE_RES, "{}".getBytes(StandardCharsets.UTF_8)));
                } else if (code == DIRECTED && peer.key != null && messageSink != null) {
                    byte[] plain = TeaUtil.decrypt(body, peer.key.getBytes(StandardCharsets.UTF_8));
                    messageSink.accept(peer.userId, JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject());
                }
                // acknowledgements (0x8999) and the other codes need no answer
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what is not a frame
        } finally {
            peers.remove(peer);
            close(peer.socket);
        }
    }

    private void auth(Peer peer, JsonObject request) {
        String userId = request.has("userId") ? request.get("userId").getAsString() : null;
        String token = request.has("token") ? request.get("token").getAsString() : null;
        JsonObject answer = new JsonObject();
        if (userId != null && token != null && tokenChecks.stream().anyMatch(check -> check.test(userId, token))) {
            peer.userId = userId;
            peer.key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            answer.addProperty("code", 0);
            answer.addProperty("encryKey", peer.key);
        } else {
            answer.addProperty("code", TOKEN_INVALID);
        }
        write(peer, frame(AUTH_RES, answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private byte[] pushFrame(Peer peer, int msgType, String jsonBody) {
        JsonObject push = new JsonObject();
        push.addProperty("msgId", UUID.randomUUID().toString());
        push.addProperty("msgType", msgType);
        push.addProperty("content", jsonBody);
        byte[] plain = push.toString().getBytes(StandardCharsets.UTF_8);
        return frame(PUSH, TeaUtil.encrypt(plain, peer.key.getBytes(StandardCharsets.UTF_8)));
    }

    private byte[] frame(int code, byte[] body) {
        int length = HEADER + body.length + 2;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        buffer.put((byte) 0xCC).put((byte) 0xCC).putInt(length).put((byte) 1).putShort((short) code)
                .putShort((short) (frameIds.incrementAndGet() % 65534 + 1)).putInt(0).put(body);
        byte[] frame = buffer.array();
        byte[] crc = CRC16Util.getCrc16(frame, 2, length - 4);
        frame[length - 2] = crc[0];
        frame[length - 1] = crc[1];
        return frame;
    }

    private void write(Peer peer, byte[] bytes) {
        synchronized (peer) {
            try {
                peer.socket.getOutputStream().write(bytes);
                peer.socket.getOutputStream().flush();
            } catch (IOException e) {
                close(peer.socket);
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }
}
