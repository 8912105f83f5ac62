/*
 * Robolectric tests for ChatActivity against a ChatServer on a free port. setUp points the static
 * SdkClient.port at the server, and tearDown disconnects the client before stopping the server, so
 * each test starts without a connection. Tests seed the user through the userid and name
 * preferences, launch the activity, and poll until it has loaded. Messages from other users are
 * injected with post on the server's only channel. Some tests hold the server's monitor so it
 * answers nothing, which freezes the client at a chosen step.
 */
package com.valtenex.a2d3d;

import static com.valtenex.a2d3d.TestSupport.settle;
import static com.valtenex.a2d3d.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdk.channel.Message;
import sdk.channel.SdkClient;
import standin.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    ChatServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, which port() then reports.
        server = new ChatServer(0);
        SdkClient.port = server.port();
    }

    @After
    public void tearDown() throws Exception {
        // SdkClient keeps its state in statics, so the connection is dropped here before the
        // server goes away.
        SdkClient.disconnect(true, true, null);
        server.stop();
    }

    static ActivityController<ChatActivity> launch() {
        return Robolectric.buildActivity(ChatActivity.class).setup();
    }

    static void storeUser(String userId, String name) {
        // apply updates the in-memory preferences at once, so the activity launched next reads
        // these values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userid", userId).putString("name", name).apply();
    }

    static ChatActivity launchAndLoad(String userId, String name) throws InterruptedException {
        storeUser(userId, name);
        ChatActivity activity = launch().get();
        // Loaded means the adapter is set and a progress dialog exists and is no longer showing.
        // The null check stops a launch that has not created the dialog yet from counting as
        // loaded.
        waitFor(() -> activity.adapter != null && activity.progressDialog != null
                && !activity.progressDialog.isShowing());
        return activity;
    }

    void post(String userId, String text) {
        JsonObject command = new JsonObject();
        command.addProperty("message", text);
        // Posts as userId into the first channel the server knows, with a null second argument. It
        // is only called after a launch has opened a channel, otherwise next() throws.
        server.post(server.channels.values().iterator().next(), null, userId, command);
    }

    /** A finger drawn down the view: dragging, then idle or settling. */
    static void drag(View view) {
        // All three events share the down time t. Together they form a 200 px downward drag from y
        // 100 to y 300 over 100 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    static String text(ChatActivity activity, int position) {
        // Each adapter entry is cast to Message. The list holds the newest message first, as the
        // history tests check.
        return ((Message) activity.adapter.messages.get(position)).text;
    }

    @Test
    public void firstLaunchAsksNameStoresUserAndShowsChannel() throws Exception {
        // No user is stored, so the launch asks for a name first.
        ChatActivity activity = launch().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter name", org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        waitFor(() -> prefs.contains("userid"));
        String userId = prefs.getString("userid", null);
        // Confirming without typing stores Anonymous_ followed by the new user id as the name.
        assertEquals("Anonymous_" + userId, prefs.getString("name", null));
        waitFor(() -> activity.adapter != null);
        assertEquals(SdkClient.ConnectionState.OPEN, SdkClient.getConnectionState());
        assertEquals(userId, SdkClient.getCurrentUser().userId);
        // The server learns the nickname asynchronously, so this is polled rather than asserted.
        waitFor(() -> ("Anonymous_" + userId).equals(server.nicknames.get(userId)));
        assertEquals(0, activity.adapter.getItemCount());
        // A drag on the empty list must not throw.
        drag(activity.messageList);
    }

    @Test
    public void laterLaunchConnectsWithoutAskingAndShowsLast30() throws Exception {
        launchAndLoad("7", "Bee");
        // 35 messages m1 to m35 from another user, then a disconnect, so the next launch loads
        // history afresh.
        for (int i = 1; i <= 35; i++) post("other", "m" + i);
        SdkClient.disconnect(false, false, null);
        // Dialogs from the first launch are cleared so that only the second launch's dialogs are
        // checked.
        ShadowDialog.reset();
        ChatActivity activity = launchAndLoad("7", "Bee");
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(shown -> shown instanceof ProgressDialog));
        // Only the last 30 are loaded: m35, the newest, at position 0 and m6 at 29, while m1 to m5
        // wait for a later page.
        waitFor(() -> activity.adapter.getItemCount() == 30);
        assertEquals("m35", text(activity, 0));
        assertEquals("m6", text(activity, 29));
    }

    @Test
    public void sendShowsTheSentMessageAndClearsTheBox() throws Exception {
        ChatActivity activity = launchAndLoad("7", "Bee");
        activity.messageInput.setText("hello");
        activity.findViewById(R.id.button_chat_send).performClick();
        // The box is emptied as soon as send is tapped, before the server confirms.
        assertEquals("", activity.messageInput.getText().toString());
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("hello", text(activity, 0));
        assertEquals(Message.DeliveryStatus.SUCCEEDED, ((Message) activity.adapter.messages.get(0)).deliveryStatus);
        // View type 1 here, against 2 for another user's message below.
        assertEquals(1, activity.adapter.getItemViewType(0));
    }

    @Test
    public void failedSendKeepsTheTextAndShowsTheError() throws Exception {
        storeUser("7", "Bee");
        ChatActivity activity;
        // The server answers nothing while the test holds it: the login is answered only after
        // the screen is up, and the channel not before the tap.
        synchronized (server) {
            activity = launch().get();
        }
        while (SdkClient.getConnectionState() != SdkClient.ConnectionState.OPEN) Thread.sleep(10);
        synchronized (server) {
            waitFor(() -> activity.messageInput != null);
            activity.messageInput.setText("too soon");
            activity.findViewById(R.id.button_chat_send).performClick();
            // Sending before the channel is ready keeps the text in the box, and only the word
            // adapter is checked in the toast.
            assertEquals("too soon", activity.messageInput.getText().toString());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("adapter"));
        }
    }

    @Test
    public void otherUsersMessagesArriveOnlyWhileResumed() throws Exception {
        storeUser("7", "Bee");
        ActivityController<ChatActivity> controller = launch();
        ChatActivity activity = controller.get();
        waitFor(() -> activity.adapter != null && !activity.progressDialog.isShowing());
        post("other", "hi there");
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("hi there", text(activity, 0));
        assertEquals(2, activity.adapter.getItemViewType(0));
        // While paused, a second message plus a second of settling must leave the count at 1.
        controller.pause();
        post("other", "missed");
        settle();
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void aMessageArrivingWhileTheScreenLoadsComesWithTheHistory() throws Exception {
        // This first launch creates the stored user and the channel that post writes into.
        launchAndLoad("7", "Bee");
        ChatActivity activity;
        // The connection is still in the channel; the server answers nothing while the test holds it.
        synchronized (server) {
            activity = launch().get();
            post("other", "early");
            settle();
        }
        // The message posted while the screen was loading shows exactly once, as part of what is
        // loaded.
        waitFor(() -> activity.adapter != null && activity.adapter.getItemCount() == 1);
        assertEquals("early", text(activity, 0));
    }

    @Test
    public void reachingTheEndLoadsOlderMessages() throws Exception {
        launchAndLoad("7", "Bee");
        for (int i = 1; i <= 35; i++) post("other", "m" + i);
        SdkClient.disconnect(false, false, null);
        ChatActivity activity = launchAndLoad("7", "Bee");
        // Scrolling to position 29, the last of the first 30, and then dragging reaches the end
        // and triggers the older page.
        waitFor(() -> activity.messageList.getChildCount() > 0, Duration.ofMillis(100));
        activity.messageList.scrollToPosition(29);
        settle();
        drag(activity.messageList);
        waitFor(() -> activity.adapter.getItemCount() == 35, Duration.ofMillis(100));
        // All 35 are now in order, m35 at position 0 down to m1 at 34.
        for (int i = 0; i < 35; i++) assertEquals("m" + (35 - i), text(activity, i));
        // Scrolling to the true end again must load nothing more, because no older messages exist.
        activity.messageList.smoothScrollToPosition(34);
        waitFor(() -> true, Duration.ofSeconds(1));
        settle();
        assertEquals(35, activity.adapter.getItemCount());
    }

    @Test
    public void upClosesTheScreen() throws Exception {
        ChatActivity activity = launchAndLoad("7", "Bee");
        // android.R.id.home is the toolbar's up item.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
