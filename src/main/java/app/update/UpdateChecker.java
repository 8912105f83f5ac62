/*
 * Offers an app update through a dialog and installs the downloaded APK. Before showUpdateDialog
 * is called, apkUrl and versionTag must be set. Its Update button installs an already downloaded
 * copy, or queues the file with the system DownloadManager into downloadDir. downloadReceiver
 * handles the completion: it unregisters itself, resolves the file path and asks to install,
 * uninstalling the current app first when forceUpdate is set. fetchText is a separate helper that
 * reads a URL as text.
 */
package app.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateChecker {
    public String apkUrl = null;
    public String configUrl;
    public Activity activity;
    public String downloadDir;
    public String versionTag = null;

    public boolean forceUpdate = false;
    public boolean cancelable = true;

    public DownloadManager downloadManager;
    public long downloadId;

    public UpdateChecker(Activity activity, String configUrl) {
        this.configUrl = configUrl;
        this.activity = activity;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        File filesDir = activity.getExternalFilesDir(null);
        // If there is no external files dir, downloadDir stays null, so new File(downloadDir) in
        // the Update handler throws and the catch opens apkUrl in a viewer instead.
        if (filesDir == null) {
            return;
        }
        // The trailing slash lets a filename be appended directly, e.g. label "App" and versionTag
        // "2" give downloadDir + "App2.apk".
        this.downloadDir = filesDir.getPath() + "/";
    }

    public void showUpdateDialog(String label, String message, String appId) {
        AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setCancelable(!cancelable);

        dialogBuilder.setTitle(label);
        dialogBuilder.setMessage(message);

        dialogBuilder.setPositiveButton("Update", (dialog, which) -> {
            // Because the name is built from label and versionTag, a file left by an earlier
            // download of the same version is installed directly instead of being fetched again.
            String filename = label + versionTag + ".apk";
            try {
                if (!new File(downloadDir).exists()) {
                    new File(downloadDir).mkdir();
                }
                if (new File(downloadDir + filename).exists()) {
                    installApk(new File(downloadDir + filename).toString());
                } else {
                    String destination = "file://" + downloadDir + filename;
                    Uri uri = Uri.parse(apkUrl);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setDestinationUri(Uri.parse(destination));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Kept in the field so downloadReceiver can ask DownloadManager for this
                    // download's file.
                    downloadId = downloadManager.enqueue(request);
                    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                    // Registered once per download started here; the receiver unregisters itself
                    // on the first completion broadcast it gets.
                    activity.registerReceiver(downloadReceiver, filter);
                    Toast.makeText(activity, "download started : " + filename, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Any failure while preparing or queuing the download falls back to handing apkUrl
                // to whatever app can view it.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
            }
        });

        dialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            if (cancelable) {
                activity.finish();
            }
        });

        // The store button is offered only when a non-empty app id is given.
        if (appId != null && !appId.isEmpty()) {
            dialogBuilder.setNeutralButton("Play Store", (dialog, which) -> {
                // With forceUpdate, the uninstall prompt for this app is launched before the store
                // page is opened.
                if (forceUpdate) {
                    uninstallApp();
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                } catch (ActivityNotFoundException anfe) {
                    // Used when no app can handle the web store URL.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                }
            });
        }
        dialogBuilder.show();
    }

    public final void uninstallApp() {
        // The package: URI of this app's own package, so ACTION_DELETE shows the system uninstall
        // confirmation for it.
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        activity.startActivity(uninstallIntent);
    }

    public final void installApk(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Opens the file with the package-archive MIME type in a new task so an installer handles
        // it; the outcome comes back to the activity under request code 213.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivityForResult(intent, 213);
    }

    /**
     * Notification Receiver when download is completed
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's download id is not compared with downloadId, so the first completion
            // broadcast received is handled as this download.
            activity.unregisterReceiver(this);
            // null when the download failed
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

            String path = null;
            String[] projection = {MediaStore.Images.Media.DATA};
            // The path is read from the DATA column of the downloaded file's content URI; a null
            // URI, a failed query or an empty cursor leaves path null.
            Cursor cursor = uri == null ? null : activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            if (cursor != null) cursor.close();
            // no downloaded file to install
            if (path == null) return;
            Toast.makeText(context, "Downloaded : " + new File(path).getName(), Toast.LENGTH_SHORT).show();

            AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(activity);
            dialog.setTitle("Download completed.");
            dialog.setCancelable(false);
            dialog.setMessage("Install this latest apk now.");
            // path is reassigned above, so it is copied to a local that never changes, which the
            // lambda can capture.
            String apkPath = path;
            dialog.setPositiveButton("Install", (dialog1, which) -> {
                if (forceUpdate) {
                    uninstallApp();
                }
                installApk(apkPath);
            });

            dialog.show();
        }
    };

    /**
     * Returns the body decoded as UTF-8 on HTTP 200, an empty string for any other status, and
     * null if anything throws. This lets callers tell a non-OK reply from no response. It does
     * blocking network I/O, so it must run off the main thread.
     */
    public static String fetchText(String urlString) {
        String response = "";
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len;
                InputStream in = connection.getInputStream();
                // Reads in 1024-byte chunks until read returns -1, writing only the len bytes
                // actually read each time.
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                in.close();
                baos.close();
                response = baos.toString("UTF-8");
            }
            connection.disconnect();
        } catch (Exception ex) {
            // no response
            response = null;
        }
        return response;
    }
}
