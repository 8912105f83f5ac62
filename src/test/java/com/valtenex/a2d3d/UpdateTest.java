/*
 * Robolectric tests for the update check that MainActivity runs at start. check serves an update
 * config with a chosen versionCode and points MainActivity.updateUrl at it before the activity is
 * built; versionCode 2 brings the dialog and 1 brings none. Downloads run through Robolectric's
 * DownloadManager shadow. The test sets the request's status, registers the Downloads provider
 * under the downloads authority to answer the path lookup, and broadcasts ACTION_DOWNLOAD_COMPLETE
 * to reach the app's receiver.
 */
package com.valtenex.a2d3d;

import static com.valtenex.a2d3d.TestSupport.settle;
import static com.valtenex.a2d3d.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.ResultsServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    ResultsServer server;
    MainActivity activity;
    /**
     * Kept by download so that tests can later check the request's destination and URI.
     */
    DownloadManager.Request request;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The downloads provider as far as the receiver asks it: the file's path. */
    public static class Downloads extends ContentProvider {
        /**
         * Static so the test can set the answer before Robolectric creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri or selection, returns one row whose single column
            // holds path, and that value is null when path is.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    void check(int versionCode) throws Exception {
        server = TestSupport.results("{update: {versionCode: " + versionCode + ", versionTag: '1.1',"
                + " apkUrl: '{base}app.apk', forceUpdate: false, cancelable: true, label: 'New',"
                + " message: 'A new version is out.', appId: 'com.valtenex.a2d3d'}}");
        // Set before the activity is built, because the check runs during its start.
        MainActivity.updateUrl = server.baseUrl() + "update.json";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    AlertDialog dialog() throws InterruptedException {
        // Waits until the latest dialog is an androidx AlertDialog, the type the update and
        // install dialogs have.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling runs what the click posted to the dialog's main looper before the caller checks.
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    @Test
    public void newerConfigShowsDialogAndPlayStoreOpensTheStorePage() throws Exception {
        check(2);
        AlertDialog dialog = dialog();
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Play Store", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valtenex.a2d3d", store.getDataString());
    }

    @Test
    public void olderConfigShowsNoDialog() throws Exception {
        check(1);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelFinishesTheActivity() throws Exception {
        check(2);
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** Taps Update, then ends the download with the status, the provider giving the path. */
    AlertDialog download(int status, String path) throws Exception {
        check(2);
        AlertDialog update = dialog();
        click(update, DialogInterface.BUTTON_POSITIVE);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        // An unfiltered query returns the download the tap enqueued. Its id then fetches the
        // request from the shadow.
        Cursor started = downloads.query(new DownloadManager.Query());
        assertTrue(started.moveToFirst());
        request = shadowOf(downloads).getRequest(started.getLong(started.getColumnIndex(DownloadManager.COLUMN_ID)));
        shadowOf(request).setStatus(status);
        Downloads.path = path;
        // Created only after path is set, under the downloads authority the receiver queries.
        Robolectric.buildContentProvider(Downloads.class).create("downloads");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return update;
    }

    @Test
    public void updateDownloadsTheApkAndItsInstallFinishesTheActivity() throws Exception {
        // The name joins the config's label and versionTag: New plus 1.1 gives New1.1.apk.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "New1.1.apk");
        AlertDialog update = download(DownloadManager.STATUS_SUCCESSFUL, apk.getPath());
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
        assertEquals(server.baseUrl() + "app.apk", shadowOf(request).getUri().toString());
        // Waits for a new dialog to replace the update dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != update);
        AlertDialog completed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install", completed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(completed, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(213, install.requestCode);
        assertEquals(Uri.fromFile(apk), install.intent.getData());
        // A RESULT_OK result for the install request finishes the activity.
        shadowOf(activity).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadOrOneWithoutPathShowsNoInstallDialog() throws Exception {
        // The test runs twice, once for a failed download and once for a successful one whose
        // provider path is null. Each round stops the previous server and resets dialogs so the
        // update dialog of that round is the one compared.
        for (int status : new int[] {DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL}) {
            if (server != null) server.stop();
            ShadowDialog.reset();
            AlertDialog update = download(status, null);
            settle();
            // Neither case may show a dialog after the update dialog.
            assertSame(update, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void updateInstallsAnApkAlreadyDownloaded() throws Exception {
        check(2);
        File apk = new File(activity.getExternalFilesDir(null), "New1.1.apk");
        // createNewFile returning true proves the file was absent before. Tapping Update then
        // starts the install straight away, with the APK MIME type and no download.
        assertTrue(apk.createNewFile());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(213, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
    }
}
