/*
 * Runs a chat screen on one open channel of the sdk.channel client. onCreate asks once for a
 * display name, stores a generated user id and that name in shared preferences, and calls
 * connectToChannel. Its connect handler fetches and enters the channel, attaches a MessageAdapter
 * and wires the send button. MessageAdapter loads the latest messages, shows them newest first in
 * a reversed RecyclerView, and sends typed text as user messages. Messages pushed by others arrive
 * through the channel handler added in onResume and removed in onPause, and the adapter field
 * stays null until the channel has been entered.
 */
package com.valtenex.a2d3d;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.preference.PreferenceManager;

import app.chat.ChatScrollListener;
import app.util.Utils;
import sdk.channel.AlreadyConnectedTask;
import sdk.channel.ApiError;
import sdk.channel.BaseChannel;
import sdk.channel.ChannelEnterCallback;
import sdk.channel.ChannelSendCallback;
import sdk.channel.Command;
import sdk.channel.Logger;
import sdk.channel.Message;
import sdk.channel.MessageLoader;
import sdk.channel.MessageReceiveCallback;
import sdk.channel.MissingUserIdTask;
import sdk.channel.NoUserSendTask;
import sdk.channel.OpenChannel;
import sdk.channel.RequestExecutor;
import sdk.channel.SdkClient;
import sdk.channel.SendMessageTask;
import sdk.channel.Sender;
import sdk.channel.SessionManager;
import sdk.channel.ThreadInfo;
import sdk.channel.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChatActivity extends AppCompatActivity {

    /**
     * Created only inside the enter callback, so it is null until then; the receive handler checks
     * for that, while the send listener's call throws and ends in its toast.
     */
    public MessageAdapter adapter;
    /**
     * Shown by the connect handler and dismissed on a fetch error, on an enter error or once the
     * adapter is attached.
     */
    public ProgressDialog progressDialog;
    public EditText messageInput;
    public LinearLayoutManager layoutManager;
    public RecyclerView messageList;
    /**
     * Holds the "userid" and "name" keys written by the name dialog; whether "userid" is present
     * decides if the dialog is shown at all.
     */
    public SharedPreferences preferences;

    // Connects as the given user, reusing an open connection when possible
    public final void connectToChannel(String userid, String name) {
        // Runs once the connection attempt finishes. On error it shows the error and returns, so
        // no dialog, list setup or send listener is created.
        SdkClient.ConnectHandler handler = (user, e) -> {
            if (e != null) {
                Utils.toast(e.getMessage(), this);
                return;
            }
            // Sets the nickname chosen in the dialog; its callback is empty, so the setup below
            // neither waits for the update nor reports a failure.
            SdkClient.updateCurrentUserInfo(name, null, u -> {

            });

            // Stays visible until the channel is entered and the adapter attached in openCallback,
            // or until fetching or entering the channel fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("reading messages ...");
            progressDialog.show();

            Button send_button = findViewById(R.id.button_chat_send);
            messageInput = findViewById(R.id.edittext_chat);
            messageList = findViewById(R.id.reycler_chat);
            // Reverse layout draws position 0 at the bottom, which matches the adapter's
            // newest-first list, where new messages go in at index 0.
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setReverseLayout(true);
            messageList.setLayoutManager(layoutManager);
            // The channel URL is stored Base64-encoded and decoded here; onResume decodes the same
            // string to filter incoming messages, so both copies must change together.
            String channelURL = new String(Base64.decode("c2VuZGJpcmRfb3Blbl9jaGFubmVsXzEyMDJfNjdiYzM0Y2M0YzA4YmY5YWYyNWU2M2Y2MzYwNDllODgyMWM5NWY3YQ=="
                    .getBytes(), Base64.DEFAULT));
            OpenChannel.getChannel(channelURL, (openChannel, getError) -> {
                if (getError != null) {
                    // Show error message.
                    progressDialog.dismiss();
                    Utils.toast(getError.getMessage(), this);
                } else {

                    // On success the adapter starts loading messages from the entered channel, and
                    // the dialog is dismissed only if it is still showing.
                    OpenChannel.OpenChannelEnterHandler openCallback = enterError -> {
                        if (enterError != null) {
                            progressDialog.dismiss();
                            Utils.toast(enterError.getMessage(), this);
                        } else {
                            adapter = new MessageAdapter(openChannel);
                            messageList.setAdapter(adapter);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    };


                    // Entering is done by sending an enter command for the channel URL directly,
                    // with openCallback wrapped in ChannelEnterCallback.
                    Command params = Command.enter(openChannel.mUrl);
                    SdkClient.getInstance().sendCommand(params, true, new ChannelEnterCallback(openChannel, openCallback));
                }


            });


            // Registered before the channel is entered; the input is cleared only when sendMessage
            // returns without throwing, so on an error the typed text stays.
            send_button.setOnClickListener(v -> {
                try {
                    String message = messageInput.getText().toString();
                    adapter.sendMessage(message);
                    messageInput.setText("");
                } catch (Exception err) {
                    Utils.toast(err.getMessage(), this);
                }

            });
            messageList.addOnScrollListener(new ChatScrollListener(this));

        };
        // Resets any custom host and port on the client before the connection attempt below.
        SdkClient.customPort = null;
        SdkClient.customHost = null;
        // A null or empty id does not connect; the handler is passed on wrapped in MissingUserIdTask
        // and the method ends.
        if (userid == null || userid.length() == 0) {
            if (handler != null) {
                SdkClient.runOnUiThread(new MissingUserIdTask(handler));
            }
            return;
        }

        // Three cases: an open connection for the same id is reused; if a connect is already in
        // progress with queued handlers, this handler is only queued, whatever id is connecting;
        // otherwise the client is disconnected and the handler queued before a fresh connect.
        User currentUser = SdkClient.getCurrentUser();
        if (SdkClient.getConnectionState() == SdkClient.ConnectionState.OPEN &&
                currentUser != null && currentUser.userId.equals(userid)) {
            Logger.d("_connect() in ConnectionState.OPEN");
            if (handler != null) {
                SdkClient.runOnUiThread(new AlreadyConnectedTask(handler));
            }
            return;
        } else if (SdkClient.getInstance().connecting && SdkClient.getInstance().connectHandlers.size() > 0) {
            Logger.d("_connect() in mConnecting");
            SdkClient.addConnectHandler(handler);
            return;
        } else {
            Logger.d("_connect() in ConnectionState.CLOSED or mReconnecting");
            SdkClient.disconnect(false, true, null);

            SdkClient.addConnectHandler(handler);
        }

        // Read again after the disconnect above; if the same id is still current, only pending
        // session state is cleared, otherwise another user's connection is closed first.
        currentUser = SdkClient.getCurrentUser();
        if (currentUser != null && currentUser.userId.equals(userid)) {
            SessionManager.getInstance().clearPending();
            userid = currentUser.userId;
        } else {
            if (currentUser != null && !currentUser.userId.equals(userid)) {
                SdkClient.disconnect(true, true, null);
            }

            SessionManager.getInstance().clearPending();
        }

        SdkClient.connect(userid, null);
    }

    @Override
    public void onPause() {
        // Uses the same key as onResume, so no messages are pushed into the adapter while the
        // screen is paused.
        SdkClient.removeChannelHandler("CHANNEL_HANDLER_CHAT");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added again on every resume under a fixed key; the matching removal happens in onPause.
        SdkClient.addChannelHandler("CHANNEL_HANDLER_CHAT", new SdkClient.ChannelHandler() {
            @Override
            public void onMessageReceived(BaseChannel channel, MessageLoader message) {
                String channelURL = new String(Base64.decode("c2VuZGJpcmRfb3Blbl9jaGFubmVsXzEyMDJfNjdiYzM0Y2M0YzA4YmY5YWYyNWU2M2Y2MzYwNDllODgyMWM5NWY3YQ=="
                        .getBytes(), Base64.DEFAULT));
                // Messages from any other channel are ignored.
                if (channel.mUrl.equals(channelURL)) {
                    // Only user messages are added, because the adapter casts every item to Message.
                    // Before the adapter exists, its first load brings the message.
                    if (message instanceof Message && adapter != null) {
                        // Inserted at index 0 because the list is newest first, so in the reversed
                        // layout the message appears at the bottom.
                        adapter.messages.add(0, message);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        MobileAds.initialize(this);
        AdView adView = findViewById(R.id.chat_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ActionBar actionbar = getSupportActionBar();
        // Without an action bar onCreate returns here, so preferences stay null and neither the
        // name dialog nor the connection is set up.
        if (actionbar == null)
            return;
        actionbar.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Initialises the client with the application context; this must happen before
        // connectToChannel runs below.
        SdkClient.init("YOUR_APP_ID", getApplicationContext());
        AlertDialog nameDialog = new AlertDialog.Builder(this).create();
        nameDialog.setTitle("Enter name");
        nameDialog.setCancelable(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(lp);
        editText.setHint("name");
        nameDialog.setView(editText);
        nameDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            // The id is the current clock in milliseconds as a decimal string; for example, a
            // clock of 1234567 gives the id "1234567" and, with an empty name, the name
            // "Anonymous_1234567".
            String userid = Long.toString(System.currentTimeMillis());
            String name = editText.getText().toString();
            if (name.isEmpty())
                name = "Anonymous_" + userid;
            // On the next start "userid" is found, so the dialog is skipped and the stored id and
            // name are reused.
            preferences.edit().putString("userid", userid).apply();
            preferences.edit().putString("name", name).apply();
            connectToChannel(userid, name);
        });
        // The dialog cannot be cancelled, so on a first run the connection only starts through OK.
        if (!preferences.contains("userid"))
            nameDialog.show();
        else
            connectToChannel(preferences.getString("userid", ""), preferences.getString("name", ""));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in onCreate closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the channel's messages newest first at index 0; every item must be a Message, because
     * getItemViewType and onBindViewHolder cast without checking.
     */
    public static class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public OpenChannel channel;
        public ArrayList<MessageLoader> messages = new ArrayList<>();

        public MessageAdapter(OpenChannel channel) {
            this.channel = channel;
            // The loaded list replaces messages outright, so anything added to the previous list
            // before the load finishes is dropped; the cast expects the list handed back to be an
            // ArrayList.
            channel.requestMessages(Long.MAX_VALUE, true, 30, true, BaseChannel.ChannelType.USER, null, (loaders, e) -> {
                if (e != null) {
                    // Error!
                    e.printStackTrace();
                    Utils.toast(e.getMessage(), SdkClient.getInstance().context);
                    return;
                }
                MessageAdapter.this.messages = (ArrayList<MessageLoader>) loaders;
                MessageAdapter.this.notifyDataSetChanged();

            });
        }

        /**
         * Appends a further page after the existing items, which the reversed layout places above
         * them.
         */
        public void onMessagesLoaded(List<MessageLoader> messageLoaders, ApiError e) {
            if (e != null) {
                // Error!
                e.printStackTrace();
                Utils.toast(e.getMessage(), SdkClient.getInstance().context);
                return;
            }

            MessageAdapter.this.messages.addAll(messageLoaders);
            MessageAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a message from the current user, 2 is anyone else's; every item must
            // be a Message.
            if (((Message) this.messages.get(position)).getSender().userId.equals(SdkClient.getCurrentUser().userId)) {
                return 1;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Message message = (Message) this.messages.get(position);

            // The holder is cast by the view type from getItemViewType; times are formatted as
            // 24-hour HH:mm in the default locale, for example 14:05, and only received messages
            // show a sender name.
            switch (holder.getItemViewType()) {
                case 1:
                    ((SentViewHolder) holder).bodyText.setText(message.text);

                    ((SentViewHolder) holder).timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.createdAt));

                    break;
                case 2:
                    ((ReceivedViewHolder) holder).bodyText.setText(message.text);
                    ((ReceivedViewHolder) holder).nameText.setText(message.getSender().nickname);
                    ((ReceivedViewHolder) holder).timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.createdAt));

                    break;
            }

        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than 1 or 2 falls back to the received layout.
            if (viewType == 1) {
                View ownMessage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);

                return new MessageAdapter.SentViewHolder(ownMessage);
            } else if (viewType == 2) {
                View otherMessage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
                return new ReceivedViewHolder(otherMessage);
            }
            return new MessageAdapter.ReceivedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false));

        }

        public void sendMessage(String message) {
            BaseChannel baseChannel = channel;
            // On success the message handed back by the callback is inserted at index 0, while the
            // locally built userMessage is never put into the list; on failure only a toast
            // appears.
            BaseChannel.ResultCallback sentHandler = (m, e) -> {
                if (e != null) {
                    // Error!
                    e.printStackTrace();
                    Utils.toast(e.getMessage(), SdkClient.getInstance().context);
                    return;
                }
                MessageAdapter.this.messages.add(0, m);
                MessageAdapter.this.notifyDataSetChanged();

            };
            // Null text is sent as an empty string.
            String text = message == null ? "" : message;

            // Build the pending user message
            JsonObject translationMap = new JsonObject();
            translationMap.add("translations", new JsonObject());
            // The send command below reuses userMessage.requestId, so this fresh id ties the
            // pending message to its command.
            String requestId = Command.newRequestId();
            User currentUser = SdkClient.getCurrentUser();
            JsonElement translationNode = translationMap.get("translations");
            Message userMessage = new Message(Message.buildJson(requestId, MessageLoader.DeliveryStatus.NONE, 0L, 0L, 0L,
                    currentUser == null ? null : new Sender(currentUser.toJson()), baseChannel.mUrl, baseChannel.getType(),
                    text, null, null, translationNode.toString(),
                    System.currentTimeMillis(), 0L, null, null, null, null, null, null, null, false, 0, false, false,
                    -1, null, new ThreadInfo()));

            // With no current user, the message and handler are handed to NoUserSendTask and no send
            // command is built.
            if (SdkClient.getCurrentUser() == null) {
                if (sentHandler != null) {
                    SdkClient.runOnUiThread(new NoUserSendTask(baseChannel, userMessage, sentHandler));
                }
            } else {
                if (SdkClient.getConnectionState() != SdkClient.ConnectionState.OPEN) {
                    // When not connected, only messages whose customType starts with "SB_VIDEOCHAT"
                    // go through RequestExecutor; all others still fall through to the command below.
                    boolean videoChat = userMessage.isUnsaved() && userMessage.customType != null
                            && userMessage.customType.startsWith("SB_VIDEOCHAT");
                    if (videoChat) {
                        SessionManager apiClient = SessionManager.getInstance();
                        MessageReceiveCallback pendingCallback = new MessageReceiveCallback(baseChannel, sentHandler, userMessage);
                        RequestExecutor.execute(true, new SendMessageTask(apiClient, pendingCallback, true, baseChannel.mUrl, 0L, text, null,
                                null, null, null, null, null, null));
                        // Set here because the return skips the PENDING assignment at the end of
                        // the method.
                        userMessage.deliveryStatus = MessageLoader.DeliveryStatus.PENDING;
                        return;
                    }
                }
                // Reached when connected, and also when not connected for any message that is not
                // an unsaved SB_VIDEOCHAT one.
                Command command = Command.userMessage(userMessage.requestId, 0L, baseChannel.mUrl, text, null, null, null, null, null, null, null);
                SdkClient.getInstance().sendCommand(command, true, new ChannelSendCallback(baseChannel, sentHandler, userMessage));
            }
            // Runs after the send has been handed off, in the no-user branch as well as the
            // command branch.
            userMessage.deliveryStatus = MessageLoader.DeliveryStatus.PENDING;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Holds the views for the current user's messages: body and time, with no name.
         */
        public static class SentViewHolder extends RecyclerView.ViewHolder {
            public TextView bodyText, timeText;

            public SentViewHolder(View itemView) {
                super(itemView);

                bodyText = itemView.findViewById(R.id.text_message_body);
                timeText = itemView.findViewById(R.id.text_message_time);
            }
        }

        /**
         * Holds the views for other users' messages; nameText receives the sender's nickname.
         */
        public static class ReceivedViewHolder extends RecyclerView.ViewHolder {
            public TextView bodyText, timeText, nameText;
            public ImageView profileImage;

            public ReceivedViewHolder(View itemView) {
                super(itemView);

                bodyText = itemView.findViewById(R.id.text_message_body);
                timeText = itemView.findViewById(R.id.text_message_time);
                nameText = itemView.findViewById(R.id.text_message_name);
                profileImage = itemView.findViewById(R.id.image_message_profile);
            }
        }
    }




}
