/*
 * Runnable that hands one connect handler a null user and an ApiError with code 800110.
 */
package sdk.channel;

/**
 * Answers a connect request that named no user id.
 */
public class MissingUserIdTask implements Runnable {
    public final SdkClient.ConnectHandler handler;

    public MissingUserIdTask(SdkClient.ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onConnected(null, new ApiError("Invalid arguments: no user id.", 800110));
    }
}
