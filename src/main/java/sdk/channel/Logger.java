/*
 * Writes debug lines to the Android log under the tag ChatSdk.
 */
package sdk.channel;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class Logger {
    public static void d(String message) {
        Log.d("ChatSdk", message);
    }
}
