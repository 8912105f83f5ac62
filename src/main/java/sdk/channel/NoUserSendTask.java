/*
 * Runnable that fails one send. It builds a ChannelSendCallback for the channel, the caller's
 * callback and the message. It then hands that callback a null result and an ApiError with code
 * 800101, so the outcome reaches the caller's callback through it.
 */
package sdk.channel;

/**
 * Fails a send that was made before any user connected.
 */
public class NoUserSendTask implements Runnable {
    public final BaseChannel channel;
    public final Message message;
    public final BaseChannel.ResultCallback callback;

    public NoUserSendTask(BaseChannel channel, Message message, BaseChannel.ResultCallback callback) {
        this.channel = channel;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        new ChannelSendCallback(channel, callback, message)
                .onComplete(null, new ApiError("Connection must be made before you send a message.", 800101));
    }
}
