package sdk.channel;

/**
 * Answers a connect request for the user who is already connected.
 */
public class y0 implements Runnable {
    public final SdkClient.ConnectHandler handler;

    public y0(SdkClient.ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onConnected(SdkClient.getCurrentUser(), null);
    }
}
