/*
 * Turns the server's reply to a sent message into a Message for the caller's ResultCallback, on
 * the UI thread. A failure gives a copy of the original message marked FAILED with the error code.
 * A success parses the reply into a message marked SUCCEEDED.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class ChannelSendCallback implements SessionManager.ResponseHandler {

    public final BaseChannel.ResultCallback callback;
    public final Message message;
    public final BaseChannel channel;

    public ChannelSendCallback(BaseChannel channel, BaseChannel.ResultCallback callback, Message message) {
        this.channel = channel;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onComplete(JsonElement result, final ApiError error) {
        SdkClient.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if(callback != null) {
                        Message message1 = new Message(message.toJson());
                        message1.localData = message.localData;
                        message1.deliveryStatus = MessageLoader.DeliveryStatus.FAILED;
                        message1.errorCode = error.code;
                        callback.onResult(message1, error);
                    }
                } else {
                    if (callback != null) {
                        JsonObject messageResponse = result.getAsJsonObject();
                        // The original request id is added before parsing, so the returned message
                        // carries it. This changes the result object itself.
                        messageResponse.add("req_id", new JsonPrimitive(message.requestId));

                        Message message1 = (Message) MessageLoader.fromJson(messageResponse, channel.mUrl, channel.getType());
                        // fromJson may return null. In that case the callback gets a null message
                        // and no error.
                        if (message1 != null) {
                            message1.deliveryStatus = MessageLoader.DeliveryStatus.SUCCEEDED;
                        }
                        callback.onResult(message1, null);
                    }
                }
            }
        });
    }
}
