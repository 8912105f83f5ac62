/*
 * Checks once, off the UI thread, for a newer app version. doInBackground fetches the config text.
 * onPostExecute runs back on the UI thread: it compares the config's versionCode with the
 * installed one, copies the update settings into the shared checker, and only then asks the
 * checker to show its dialog.
 */
package app.lottery.core.update;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.update.UpdateChecker;

/**
 * Fetches the update config from the checker's URL and, when it names a version code above the
 * installed one, shows the checker's update dialog. An unreachable or unreadable config shows
 * nothing.
 */
public class UpdateTask extends AsyncTask<Void, Void, String> {
    public final UpdateChecker checker;

    public UpdateTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs on a background thread; whatever text comes back goes unchanged to onPostExecute.
        return UpdateChecker.fetchText(checker.configUrl);
    }

    @Override
    protected void onPostExecute(String text) {
        JsonObject config;
        try {
            config = new JsonParser().parse(text).getAsJsonObject();
            int installed = checker.activity.getPackageManager()
                    .getPackageInfo(checker.activity.getPackageName(), 0).versionCode;
            // Equal counts as not newer. With 12 installed, a config of 12 returns here and a
            // config of 13 goes on. A missing key makes get return null, so the call after it
            // throws and the catch ends the task.
            if (config.get("versionCode").getAsInt() <= installed) return;
            checker.apkUrl = config.get("apkUrl").getAsString();
            checker.versionTag = config.get("versionTag").getAsString();
            checker.forceUpdate = config.get("forceUpdate").getAsBoolean();
            checker.cancelable = config.get("cancelable").getAsBoolean();
        } catch (Exception unreadable) {
            // Not a config that names a newer version: no dialog.
            return;
        }
        // The checker's fields were set above, before this call, so the dialog reads the new
        // values.
        checker.showUpdateDialog(config.get("label").getAsString(), config.get("message").getAsString(),
                config.get("appId").getAsString());
    }
}
