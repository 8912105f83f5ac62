/*
 * Runnable that reports the current user, with no error, to one connect handler on whichever
 * thread runs it.
 */
package sdk.channel;

/**
 * Answers a connect request for the user who is already connected.
 */
public class AlreadyConnectedTask implements Runnable {
    public final SdkClient.ConnectHandler handler;

    public AlreadyConnectedTask(SdkClient.ConnectHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.onConnected(SdkClient.getCurrentUser(), null);
    }
}
