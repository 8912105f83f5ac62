package f.c.b.b.h0;

import android.content.Context;
import android.widget.Toast;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Helpers shared by the screens: the results server's service, toasts and hashing.
 */
public final class h_2 {

    /** Base URL of the results server; points at this machine. */
    public static String baseUrl = "http://127.0.0.1:8095/";

    /** One HTTP client, with its connections and threads, for every request. */
    public static final OkHttpClient client = new OkHttpClient();

    public static ResultsService a() {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ResultsService.class);
    }

    /** The value each request carries for the server: the app's package. */
    public static String a(Context context) {
        return context.getPackageName();
    }

    /** Shows a short toast; a screen that is gone (null) shows none. */
    public static void a(String message, Context context) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Hands its argument on unchanged. */
    public static String c(String value) {
        return value;
    }

    public static int a(Object... values) {
        return Arrays.hashCode(values);
    }
}
