/*
 * Checked exception with a numeric code: the SDK's own failures use codes such as 800110, and the
 * server's use the code in its error object.
 */
package sdk.channel;

/**
 * An error reported by the chat server or by the SDK itself, with its code.
 */
public class ApiError extends Exception {
    public final int code;

    public ApiError(String message, int code) {
        super(message);
        this.code = code;
    }
}
