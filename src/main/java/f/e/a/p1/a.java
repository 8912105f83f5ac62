package f.e.a.p1;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public final class a {
    public static void a(String message) {
        Log.d("ChatSdk", message);
    }
}
