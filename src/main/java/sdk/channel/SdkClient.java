/*
 * Keeps one socket session to the chat server, as a process-wide singleton, plus shared state:
 * cached channels, channel handlers, waiting connect handlers and the current user. connect starts
 * a thread that opens the socket, starts a reader thread and sends LOGI through SessionManager.
 * The reader passes reply lines to SessionManager.complete, where LOGI's handler calls connected,
 * and passes MESG lines to received. init must run before anything calls runOnUiThread. write, the
 * socket setup in open, and close all lock this instance, so the writer is never swapped mid-line.
 */
package sdk.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat SDK's client: one socket connection to the chat server for the current user, the
 * channels it has fetched, and the handlers that receive other users' messages.
 */
public class SdkClient {

    /** Where the chat server listens; points at this machine. */
    public static String host = "127.0.0.1";
    public static int port = 8096;
    /** A port and a host that replace the setting above; null uses it. */
    public static Integer customPort;
    public static String customHost;

    public enum ConnectionState {
        CONNECTING, OPEN, CLOSED
    }

    public interface ConnectHandler {
        void onConnected(User user, ApiError e);
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(ApiError e);
    }

    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, MessageLoader message);
    }

    public static class CachedEntry {
        public final BaseChannel channel;

        public CachedEntry(BaseChannel channel) {
            this.channel = channel;
        }
    }

    public static final SdkClient instance = new SdkClient();
    public static Handler mainHandler;

    /**
     * Channels fetched so far, keyed by channel URL; OpenChannel.getChannel fills it and received
     * reads it.
     */
    public final Map<String, CachedEntry> cachedEntries = new ConcurrentHashMap<>();
    /**
     * Keyed by the caller's key; adding under a key already present replaces the earlier handler.
     */
    public final Map<String, ChannelHandler> channelHandlers = new ConcurrentHashMap<>();
    /** Handlers waiting for the connection under way. */
    public final List<ConnectHandler> connectHandlers = new CopyOnWriteArrayList<>();
    /** True while a connection is under way. */
    public volatile boolean connecting;
    /**
     * connect sets CONNECTING, connected sets OPEN or CLOSED, and every close sets CLOSED.
     */
    public volatile ConnectionState state = ConnectionState.CLOSED;
    /**
     * Set only by a successful connected and cleared by disconnect with logout; the reader and UI
     * threads both read it.
     */
    public volatile User currentUser;
    public String appId;
    public Context context;
    public Socket socket;
    /**
     * Null while no socket is open; write checks for that, and open and close replace it under
     * this instance's lock.
     */
    public PrintWriter out;

    public static SdkClient getInstance() {
        return instance;
    }

    public static void init(String appId, Context context) {
        instance.appId = appId;
        instance.context = context;
        // Until init runs, mainHandler is null and runOnUiThread throws NullPointerException.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnUiThread(Runnable task) {
        mainHandler.post(task);
    }

    public static User getCurrentUser() {
        return instance.currentUser;
    }

    public static ConnectionState getConnectionState() {
        return instance.state;
    }

    public static void addConnectHandler(ConnectHandler handler) {
        // Add handlers before connect: connected calls every handler in the list once and then
        // empties it.
        instance.connectHandlers.add(handler);
    }

    public static void addChannelHandler(String key, ChannelHandler handler) {
        instance.channelHandlers.put(key, handler);
    }

    public static void removeChannelHandler(String key) {
        instance.channelHandlers.remove(key);
    }

    /** Closes the connection; logout forgets the current user, clearCache the fetched channels. */
    public static void disconnect(boolean logout, boolean clearCache, Runnable handler) {
        // The handler is posted to the UI thread, so it runs after this method returns.
        instance.close();
        if (logout) instance.currentUser = null;
        if (clearCache) instance.cachedEntries.clear();
        if (handler != null) runOnUiThread(handler);
    }

    /** Connects as the user; the registered connect handlers receive the outcome. */
    public static void connect(String userId, String accessToken) {
        instance.connecting = true;
        instance.state = ConnectionState.CONNECTING;
        // open does blocking socket work, so it runs on a new thread; connect returns at once with
        // state CONNECTING.
        new Thread(() -> instance.open(userId)).start();
    }

    public static void updateCurrentUserInfo(String nickname, String profileUrl, UserInfoUpdateHandler handler) {
        JsonObject body = new JsonObject();
        body.addProperty("nickname", nickname);
        // Only the nickname goes in the body. On success, the local user's nickname changes on the
        // reader thread before the handler is posted.
        instance.sendCommand(Command.of("UPDU", body), true, (result, error) -> {
            if (error == null) instance.currentUser.nickname = nickname;
            if (handler != null) runOnUiThread(() -> handler.onUpdated(error));
        });
    }

    public void sendCommand(Command command, boolean ackRequired, SessionManager.ResponseHandler handler) {
        if (ackRequired) {
            SessionManager.getInstance().request(command, handler);
        } else {
            // Without an acknowledgement the handler is never called, and write's result is not
            // passed on.
            write(command.encode());
        }
    }

    public synchronized boolean write(String line) {
        if (out == null) return false;
        out.println(line);
        // The writer flushes on println. checkError flushes again and stays true once any write
        // has failed, so false means the line may not have reached the socket.
        return !out.checkError();
    }

    public void open(String userId) {
        try {
            // When set, customHost and customPort win over host and port. The Socket constructor
            // blocks until connected or failed.
            Socket s = new Socket(customHost != null ? customHost : host, customPort != null ? customPort : port);
            synchronized (this) {
                socket = s;
                out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            // The reader is running before LOGI goes out; it is what delivers LOGI's
            // acknowledgement to SessionManager.
            new Thread(() -> read(s)).start();
        } catch (Exception e) {
            // A socket that fails to open reaches the connect handlers with code 800120, through
            // the same connected call as a rejected login.
            connected(null, new ApiError("Connection failed: " + e.getMessage(), 800120));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        // LOGI's reply reaches connected on the reader thread; a successful reply builds the
        // current user from the result.
        sendCommand(Command.of("LOGI", body), true,
                (result, error) -> connected(error == null ? new User(result) : null, error));
    }

    public void connected(User user, ApiError error) {
        // A failed attempt keeps the user who was current before. For example, a failed reconnect
        // leaves the earlier user in place with state CLOSED.
        currentUser = error == null ? user : currentUser;
        state = error == null ? ConnectionState.OPEN : ConnectionState.CLOSED;
        connecting = false;
        // Each handler is posted separately, so all of them run on the UI thread after this loop
        // and the clear below have finished.
        for (ConnectHandler handler : connectHandlers) {
            runOnUiThread(() -> handler.onConnected(user, error));
        }
        connectHandlers.clear();
    }

    public void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                // A line that isn't a JSON object, or has neither req_id nor cmd, throws and ends
                // the loop, just as a closed socket does.
                JsonObject event = new JsonParser().parse(line).getAsJsonObject();
                // Any line with a req_id is treated as an acknowledgement, whatever its cmd; only
                // the other lines are checked for MESG, and other commands are dropped.
                if (event.has("req_id")) {
                    SessionManager.getInstance().complete(event);
                } else if ("MESG".equals(event.get("cmd").getAsString())) {
                    received(event);
                }
            }
        } catch (Exception closed) {
            // The connection ended.
        }
        synchronized (this) {
            // Closes only if this socket is still the current one, so the reader of an older
            // socket, ending late, leaves a newer connection open.
            if (socket == s) {
                close();
            }
        }
    }

    /** Hands a message that another user sent to every channel handler. */
    public void received(JsonObject event) {
        String url = event.get("channel_url").getAsString();
        CachedEntry entry = cachedEntries.get(url);
        // A channel that was never fetched is built from the event itself and is not cached.
        BaseChannel channel = entry != null ? entry.channel : new OpenChannel(event);
        // fromJson writes the channel URL and type into the event's message object. A message
        // object without a message key gives null, and every handler then receives a null message.
        MessageLoader message = MessageLoader.fromJson(event.getAsJsonObject("message"), url, channel.getType());
        for (ChannelHandler handler : channelHandlers.values()) {
            runOnUiThread(() -> handler.onMessageReceived(channel, message));
        }
    }

    public synchronized void close() {
        // Marks CLOSED even when nothing was open; SessionManager's waiting requests are left as
        // they are.
        state = ConnectionState.CLOSED;
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
                // Already closed.
            }
        }
        socket = null;
        out = null;
    }
}
