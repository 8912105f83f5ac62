/*
 * Builds the commands the SDK sends. The factories put their fields in a JSON body and pick a
 * request id. encode adds cmd and req_id to a copy of that body, giving the single line SdkClient
 * writes. SessionManager keys its waiting handlers by reqId, so a command that expects an
 * acknowledgement needs an id no other waiting command has.
 */
package sdk.channel;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A command sent to the chat server as one line of JSON; its request id pairs it with the
 * server's acknowledgement.
 */
public final class Command {
    /**
     * Counter shared by every thread in the process; incrementAndGet gives each id a distinct
     * suffix.
     */
    public static final AtomicLong lastRequest = new AtomicLong();

    public final String type;
    public final String reqId;
    public final JsonObject body;

    public Command(String type, String reqId, JsonObject body) {
        this.type = type;
        this.reqId = reqId;
        this.body = body;
    }

    public static Command of(String type, JsonObject body) {
        return new Command(type, newRequestId(), body);
    }

    /** A new request id, unique within this process. */
    public static String newRequestId() {
        // The counter starts at 0, so the process's first id ends in -1 and the next in -2, even
        // within the same millisecond.
        return "rq-" + System.currentTimeMillis() + "-" + lastRequest.incrementAndGet();
    }

    /** Enters the open channel. */
    public static Command enter(String channelUrl) {
        JsonObject body = new JsonObject();
        body.addProperty("channel_url", channelUrl);
        return of("ENTR", body);
    }

    /**
     * Sends a user message under the given request id. The chat server keeps its data and custom
     * type; the other options are not used by it.
     */
    public static Command userMessage(String requestId, long parentMessageId, String channelUrl, String message,
                                      String data, String customType, String mentionType,
                                      List<String> mentionedUserIds, String pushOption, List<String> metaArrayKeys,
                                      List<String> translationTargets) {
        JsonObject body = new JsonObject();
        body.addProperty("channel_url", channelUrl);
        body.addProperty("message", message);
        body.addProperty("data", data);
        body.addProperty("custom_type", customType);
        // Unlike of, this takes its request id from the caller, as SendMessageTask passes
        // Command.newRequestId().
        return new Command("MESG", requestId, body);
    }

    public String encode() {
        // Copies the body so cmd and req_id never land in it. enter("c1") encodes as
        // {"channel_url":"c1","cmd":"ENTR","req_id":"rq-..."}, since Gson keeps keys in insertion
        // order.
        JsonObject line = body.deepCopy();
        line.addProperty("cmd", type);
        line.addProperty("req_id", reqId);
        return line.toString();
    }
}
