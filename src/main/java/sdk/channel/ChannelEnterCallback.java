/*
 * Adapts an enter acknowledgement for OpenChannelEnterHandler. SessionManager calls onComplete on
 * the thread that read the reply. Only the error is posted to the UI thread; null there means the
 * server acknowledged the enter.
 */
package sdk.channel;

import com.google.gson.JsonElement;

/**
 * Relays the outcome of entering an open channel to the caller's handler on the UI thread.
 */
public class ChannelEnterCallback implements SessionManager.ResponseHandler {
    public final OpenChannel channel;
    public final OpenChannel.OpenChannelEnterHandler handler;

    public ChannelEnterCallback(OpenChannel channel, OpenChannel.OpenChannelEnterHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onComplete(JsonElement result, ApiError error) {
        // With no handler, nothing is posted and the reply is dropped.
        if (handler != null) {
            SdkClient.runOnUiThread(() -> handler.onResult(error));
        }
    }
}
