/*
 * Turns a LOAD acknowledgement into a message list. SessionManager calls onComplete on the reader
 * thread. Each entry of the result's messages array goes through MessageLoader.fromJson with this
 * channel's URL and type. The list, or the error, is then posted to the UI thread.
 */
package sdk.channel;

import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Reads the messages the chat server returned for a channel and hands them to the caller on the UI
 * thread.
 */
public class ResponseCallback implements SessionManager.ResponseHandler {
    public final BaseChannel channel;
    public final BaseChannel.ListCallback callback;

    public ResponseCallback(BaseChannel channel, BaseChannel.ListCallback callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onComplete(JsonElement result, ApiError error) {
        if (error != null) {
            SdkClient.runOnUiThread(() -> callback.onResult(null, error));
            return;
        }
        ArrayList<MessageLoader> messages = new ArrayList<>();
        // The result must hold a messages array; an empty array gives an empty list.
        for (JsonElement item : result.getAsJsonObject().getAsJsonArray("messages")) {
            MessageLoader message = MessageLoader.fromJson(item.getAsJsonObject(), channel.mUrl, channel.getType());
            // Entries that fromJson rejects are skipped, so the list can be shorter than the
            // array.
            if (message != null) {
                messages.add(message);
            }
        }
        SdkClient.runOnUiThread(() -> callback.onResult(messages, null));
    }
}
