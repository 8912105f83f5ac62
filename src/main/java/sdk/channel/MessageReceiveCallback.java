/*
 * Reports the outcome of a message operation to a ResultCallback on the UI thread. On failure the
 * caller gets a copy of the original message marked FAILED with the error code. On success the
 * caller gets a new message built from the result's JSON, marked SUCCEEDED.
 */
package sdk.channel;

public class MessageReceiveCallback implements MessageSource.MessageListener {

    public final BaseChannel.ResultCallback callback;
    public final Message message;

    public MessageReceiveCallback(final BaseChannel channel, BaseChannel.ResultCallback callback, Message message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onComplete(final MessageSource result, final ApiError error) {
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
                    if(callback != null) {
                        // Only the failure branch copies localData over, so the success message
                        // does not carry the original local data.
                        Message message1 = new Message(result.toJson());
                        message1.deliveryStatus = MessageLoader.DeliveryStatus.SUCCEEDED;
                        callback.onResult(message1, null);
                    }
                }
            }
        });
    }

}
