/*
 * Matches acknowledgements to requests by request id. request stores the handler under the
 * command's reqId and writes the line. SdkClient's reader calls complete with each reply that
 * carries a req_id, and fail delivers errors. Each handler is removed before it is called, so it
 * runs at most once.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pairs each command sent to the chat server with its acknowledgement.
 */
public class SessionManager {

    public interface ResponseHandler {
        void onComplete(JsonElement result, ApiError error);
    }

    public static final SessionManager instance = new SessionManager();

    public final Map<String, ResponseHandler> pending = new ConcurrentHashMap<>();

    public static SessionManager getInstance() {
        return instance;
    }

    /** Sends a command; the handler receives the server's result or error. */
    public void request(Command command, ResponseHandler handler) {
        // Stored before the write, so a reply read at once on the reader thread already finds its
        // handler.
        pending.put(command.reqId, handler);
        if (!SdkClient.getInstance().write(command.encode())) {
            // On a failed write, the handler runs here, on the caller's thread, with code 800200.
            fail(command.reqId, new ApiError("Connection is closed.", 800200));
        }
    }

    /** Hands an acknowledgement from the server to the command's handler. */
    public void complete(JsonObject ack) {
        String reqId = ack.get("req_id").getAsString();
        if (ack.has("error")) {
            JsonObject error = ack.getAsJsonObject("error");
            // Error replies go through fail, which also removes the handler; the error's message
            // and code become the ApiError's.
            fail(reqId, new ApiError(error.get("message").getAsString(), error.get("code").getAsInt()));
            return;
        }
        ResponseHandler handler = pending.remove(reqId);
        // A reply for an id no longer waiting, such as one already failed, is ignored.
        if (handler != null) {
            handler.onComplete(ack.get("result"), null);
        }
    }

    public void fail(String reqId, ApiError error) {
        ResponseHandler handler = pending.remove(reqId);
        if (handler != null) {
            handler.onComplete(null, error);
        }
    }

    /** Fails every command still waiting for its acknowledgement, as a new session starts. */
    public void clearPending() {
        // ConcurrentHashMap allows removal while its key set is iterated, so each waiting handler
        // gets the reset error once.
        for (String reqId : pending.keySet()) {
            fail(reqId, new ApiError("Connection is reset.", 800200));
        }
    }
}
