package sdk.channel;

/**
 * Answers a connect request that named no user id.
 */
public class x0 implements Runnable {
    public final SdkClient.ConnectHandler handler;

    public x0(SdkClient.ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onConnected(null, new ApiError("Invalid arguments: no user id.", 800110));
    }
}
