// Stand-in for the ad SDK's entry points (not served): initialising does nothing, errors are logged.
package e.t;

import android.content.Context;
import android.util.Log;

public final class z {
    public static void a(Context context) {
    }

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
