/*
 * Builds a LOAD request body once, in the constructor, from the query options. Each run sends that
 * body through SessionManager. The reply goes to the ResponseCallback, which turns it into
 * messages and posts them to the UI thread.
 */
package sdk.channel;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Loads up to prevLimit messages of a channel created before ts. The chat server sorts them by
 * time, ascending or not, then reverses them when reverse is set. Message id, later messages and
 * the include options are not used by it.
 */
public class LoadMessagesTask implements Runnable {
    public final SessionManager sessionManager;
    public final ResponseCallback callback;
    public final JsonObject body = new JsonObject();

    public LoadMessagesTask(SessionManager sessionManager, ResponseCallback callback, boolean openChannel,
                            String channelUrl, long messageId, long ts, int prevLimit, int nextLimit,
                            boolean ascending, boolean reverse, String messageType, String customType,
                            boolean includeMeta, boolean includeReactions, boolean includeReplies,
                            boolean includeParent, boolean includeThread, List<String> senderIds) {
        this.sessionManager = sessionManager;
        this.callback = callback;
        body.addProperty("channel_url", channelUrl);
        // The flag decides the type the server sees: true sends "open" and false sends "group".
        body.addProperty("channel_type", openChannel ? "open" : "group");
        body.addProperty("ts", ts);
        // Only prevLimit is sent, as limit. With prevLimit 30, at most 30 messages before ts come
        // back.
        body.addProperty("limit", prevLimit);
        body.addProperty("ascending", ascending);
        body.addProperty("reverse", reverse);
        body.addProperty("message_type", messageType);
        body.addProperty("custom_type", customType);
    }

    @Override
    public void run() {
        // Command.of picks a fresh request id on each run, so running the task twice makes two
        // separate requests with the same body.
        sessionManager.request(Command.of("LOAD", body), callback);
    }
}
