/*
 * Static helpers the screens share. service() builds a ResultsService on the one shared client and
 * the current baseUrl. appPackage gives the value every ResultsService call passes as its app
 * parameter.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Helpers shared by the screens: the results server's service, toasts and ad unit ids.
 */
public final class Utils {

    /** Base URL of the results server; points at this machine. */
    public static String baseUrl = "http://127.0.0.1:8095/";

    /** One HTTP client, with its connections and threads, for every request. */
    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Builds a new Retrofit instance on each call, so a changed baseUrl applies only to services
     * made after the change. Retrofit requires the base URL to end in a slash.
     */
    public static ResultsService service() {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ResultsService.class);
    }

    /** The value each request carries for the server: the app's package. */
    public static String appPackage(Context context) {
        return context.getPackageName();
    }

    /** Shows a short toast; a screen that is gone (null) shows none. */
    public static void toast(String message, Context context) {
        if (context == null) return;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** An ad unit id, as the code gives it; handed on unchanged. */
    public static String unitId(String value) {
        return value;
    }
}
