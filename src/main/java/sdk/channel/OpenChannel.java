/*
 * Open channel type with a static fetch. getChannel answers from SdkClient's cache, keyed by
 * channel URL, or sends GETC and caches what comes back. Either way, the handler runs on the UI
 * thread.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A channel that any user can enter.
 */
public class OpenChannel extends BaseChannel {

    public interface OpenChannelGetHandler {
        void onResult(OpenChannel channel, ApiError e);
    }

    public interface OpenChannelEnterHandler {
        void onResult(ApiError e);
    }

    public OpenChannel(JsonElement obj) {
        super(obj);
    }

    /** Fetches the channel from the chat server, or from the channels already fetched. */
    public static void getChannel(String channelUrl, OpenChannelGetHandler handler) {
        SdkClient client = SdkClient.getInstance();
        SdkClient.CachedEntry entry = client.cachedEntries.get(channelUrl);
        if (entry != null) {
            SdkClient.runOnUiThread(() -> handler.onResult((OpenChannel) entry.channel, null));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("channel_url", channelUrl);
        // The acknowledgement arrives on SdkClient's reader thread. Only a successful fetch is
        // cached, so the next call retries a failed one. If two calls are made before the first
        // reply, both send GETC, and the later reply replaces the earlier cache entry.
        client.sendCommand(Command.of("GETC", body), true, (result, error) -> {
            OpenChannel channel = error == null ? new OpenChannel(result) : null;
            if (channel != null) {
                client.cachedEntries.put(channelUrl, new SdkClient.CachedEntry(channel));
            }
            SdkClient.runOnUiThread(() -> handler.onResult(channel, error));
        });
    }
}
