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

import com.google.android.gms.ads.AdView;

import e.b.k.h_2;
import e.t.z;

import f.c.b.a.a.d;
import app.chat.ChatScrollListener;
import sdk.channel.d1;
import sdk.channel.f0;
import sdk.channel.g0;
import sdk.channel.h1;
import sdk.channel.i1;
import sdk.channel.k0;
import sdk.channel.k1;
import sdk.channel.m1;
import sdk.channel.o;
import sdk.channel.p;
import sdk.channel.q;
import sdk.channel.r;
import sdk.channel.s;
import sdk.channel.w;
import sdk.channel.x;
import sdk.channel.x0;
import sdk.channel.y0;
import f.e.a.q1.a.a.a.j;
import f.e.a.q1.a.a.a.m;
import f.e.a.q1.a.a.a.v.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Chat screen for one open channel. On first launch it asks for a name, stores a generated id and
 * that name in preferences, then connects; later launches connect straight away.
 */
public class ChatActivity extends h_2 {

    public MessageAdapter adapter;
    public ProgressDialog progressDialog;
    public EditText messageInput;
    public LinearLayoutManager layoutManager;
    public RecyclerView messageList;
    public SharedPreferences preferences;

    // Connects as the given user, reusing an open connection when possible
    public final void connectToChannel(String userid, String name) {
        // Runs once the connection attempt finishes. On error it returns at once, so no dialog,
        // list setup or send listener is created.
        k0.a1 handler = (user, e) -> {
            if (e != null)
                return;
            k0.a(name, null, u -> {

            });

            // Stays visible until the adapter is attached in openCallback; only the success branch
            // dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("reading messages ...");
            progressDialog.show();

            Button send_button = findViewById(R.id.button_chat_send);
            messageInput = findViewById(R.id.edittext_chat);
            messageList = findViewById(R.id.reycler_chat);
            // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
            layoutManager = new LinearLayoutManager(1, false);
            layoutManager.a(true);
            messageList.setLayoutManager(layoutManager);
            // The same encoded literal is decoded again in onResume; both must stay identical or
            // incoming messages are dropped by the filter there.
            String channelURL = new String(Base64.decode("c2VuZGJpcmRfb3Blbl9jaGFubmVsXzEyMDJfNjdiYzM0Y2M0YzA4YmY5YWYyNWU2M2Y2MzYwNDllODgyMWM5NWY3YQ=="
                    .getBytes(), 0));
            g0.a(channelURL, (openChannel, e1) -> {
                if (e1 != null) {
                    // Show error message.
                    f.c.b.b.h0.h_2.a(e1.getMessage(), this);
                } else {

                    g0.e_2 openCallback = e11 -> {
                        if (e11 != null) {

                            f.c.b.b.h0.h_2.a(e11.getMessage(), this);
                        } else {
                            // Built only after the channel has been entered, so the adapter's
                            // initial load runs against an entered channel.
                            adapter = new MessageAdapter(openChannel);
                            messageList.setAdapter(adapter);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        }
                    };


                    // Enter the channel first; openCallback runs when that completes.
                    w params = w.a(openChannel.a_4);
                    k0.g().a(params, true, new f0(openChannel, openCallback));
                }


            });


            // Registered before the adapter exists. A tap before loading finishes throws inside
            // the try and is shown as a message instead of crashing.
            send_button.setOnClickListener(v -> {
                try {
                    String message = messageInput.getText().toString();
                    adapter.sendMessage(message);
                    // Cleared only when sendMessage returned without throwing, so failed text
                    // stays in the box.
                    messageInput.setText("");
                } catch (Exception err) {
                    f.c.b.b.h0.h_2.a(err.getMessage(), this);
                }

            });
            messageList.addOnScrollListener(new ChatScrollListener((this)));

        };
        k0.Q = null;
        k0.P = null;
        // A null or empty id does not connect; the handler is passed on wrapped in x0 and the
        // method ends.
        if (userid == null || userid.length() == 0) {
            if (handler != null) {
                k0.a(new x0(handler));
            }
            return;
        }

        k1 currentUser = k0.f();
        // Already open as the same user: reuse the connection and only deliver the handler.
        if (k0.e() == k0.c1.OPEN &&
                currentUser != null && currentUser.a_4.equals(userid)) {
            f.e.a.p1.a.a("_connect() in ConnectionState.OPEN");
            if (handler != null) {
                k0.a(new y0(handler));
            }
            return;
        } else if (k0.g().h && k0.g().D.size() > 0) {
            f.e.a.p1.a.a("_connect() in mConnecting");
            k0.a(handler);
            return;
        } else {
            f.e.a.p1.a.a("_connect() in ConnectionState.CLOSED or mReconnecting");
            // Otherwise close the current state first, then register the handler for the connect
            // below.
            k0.a(false, true, null);

            k0.a(handler);
        }

        // Re-read after the disconnect above, since the current user may have changed.
        currentUser = k0.f();
        if (currentUser != null && currentUser.a_4.equals(userid)) {
            f.e.a.b.e().b();
            userid = currentUser.a_4;
        } else {
            if (currentUser != null && !currentUser.a_4.equals(userid)) {
                // A different user was signed in, so it is signed out before connecting as the new
                // id.
                k0.a(true, true, null);
            }

            f.e.a.b.e().b();
        }

        // The handler registered above receives the result of this connect.
        k0.a(userid, (String) null);
    }

    @Override
    public void onPause() {
        // Same key as in onResume, so live updates are received only while this screen is in the
        // foreground.
        k0.b("CHANNEL_HANDLER_CHAT");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        k0.a("CHANNEL_HANDLER_CHAT", new k0.z0() {
            @Override
            public void a(r channel, s message) {
                String channelURL = new String(Base64.decode("c2VuZGJpcmRfb3Blbl9jaGFubmVsXzEyMDJfNjdiYzM0Y2M0YzA4YmY5YWYyNWU2M2Y2MzYwNDllODgyMWM5NWY3YQ=="
                        .getBytes(), 0));
                // Events from other channels are ignored.
                if (channel.a_4.equals(channelURL)) {
                    // Only m1 messages are added, because the adapter casts every item to m1.
                    if (message instanceof m1) {
                        // New messages go to index 0, ahead of the loaded history.
                        adapter.messages.add(0, (m1) message);
                        adapter.a_4.b();
                    }
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat);
        z.a(this);
        AdView adView = (AdView) findViewById(R.id.chat_adView);
        d adRequest = new d.a().a();
        adView.a(adRequest);
        e.b.k.a actionbar = h();
        // Without an action bar onCreate stops here, so neither the name prompt nor the connect
        // happens.
        if (actionbar == null)
            return;
        actionbar.c(true);

        preferences = e.q.a.a(this);
        k0.a("YOUR_APP_ID", getApplicationContext());
        AlertDialog alertDit = new AlertDialog.Builder(this).create();
        alertDit.setTitle("Enter name");
        // Not cancelable, so OK is the only way out and always leads to a connect.
        alertDit.setCancelable(false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(lp);
        editText.setHint("name");
        alertDit.setView(editText);
        alertDit.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            // The id is the current time in milliseconds; an empty name becomes, for example,
            // "Anonymous_1700000000000".
            String userid = Long.toString(System.currentTimeMillis());
            String name = editText.getText().toString();
            if (name.isEmpty())
                name = "Anonymous_" + userid;
            preferences.edit().putString("userid", userid).apply();
            preferences.edit().putString("name", name).apply();
            connectToChannel(userid, name);
        });
        // The stored "userid" key decides whether to prompt; a missing name falls back to "".
        if (!preferences.contains("userid"))
            alertDit.show();
        else
            connectToChannel(preferences.getString("userid", ""), preferences.getString("name", ""));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class MessageAdapter extends RecyclerView.g_2<RecyclerView.d0> {
        public g0 channel;
        public ArrayList<s> messages = new ArrayList<>();

        public MessageAdapter(g0 channel) {
            this.channel = channel;
            // The result replaces the list and is cast to ArrayList, so the loader must hand back
            // an ArrayList.
            channel.a(Long.MAX_VALUE, true, 30, true, r.c.USER, null, (loaders, e) -> {
                if (e != null) {
                    // Error!
                    e.printStackTrace();
                    return;
                }
                MessageAdapter.this.messages = (ArrayList<s>) loaders;
                MessageAdapter.this.a_4.b();

            });
        }

        public void onMessagesLoaded(List<s> messageLoaders, d1 e) {
            if (e != null) {
                // Error!
                e.printStackTrace();
                return;
            }

            // Appends to the end, while new and sent messages are inserted at index 0.
            MessageAdapter.this.messages.addAll(messageLoaders);
            MessageAdapter.this.a_4.b();
        }

        @Override
        public int b(int position) {
            // View type 1 is a message from the current user, 2 is anyone else's; every item must
            // be an m1.
            if (((m1) this.messages.get(position)).b().a_4.equals(k0.f().a_4)) {
                return 1;
            }
            return 2;
        }

        @Override
        public void a(RecyclerView.d0 holder, int position) {
            m1 message = (m1) this.messages.get(position);

            switch (holder.f_4) {
                case 1:
                    ((SentViewHolder) holder).bodyText.setText(message.w);

                    ((SentViewHolder) holder).timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.h));

                    break;
                case 2:
                    ((ReceivedViewHolder) holder).bodyText.setText(message.w);
                    ((ReceivedViewHolder) holder).nameText.setText((message.b()).b);
                    ((ReceivedViewHolder) holder).timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.h));

                    break;
            }

        }


        @Override
        public RecyclerView.d0 a(ViewGroup parent, int viewType) {

            if (viewType == 1) {
                View ownMessage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sent, parent, false);

                return new MessageAdapter.SentViewHolder(ownMessage);
            } else if (viewType == 2) {
                View otherMessage = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false);
                return new ReceivedViewHolder((otherMessage));
            }
            // Any other view type falls back to the received layout.
            return new MessageAdapter.ReceivedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_received, parent, false));

        }

        public void sendMessage(String message) {
            r baseChannel = channel;
            r.d sentHandler = (m, e) -> {
                if (e != null) {
                    // Error!
                    e.printStackTrace();
                    return;
                }
                MessageAdapter.this.messages.add(0, m);
                MessageAdapter.this.a_4.b();

            };
            // A null message is sent as empty text.
            String text = message == null ? "" : message;

            // Build the pending user message
            f_2 translationMap = new f_2<>();
            translationMap.put("translations", new m());
            String requestId = w.g();
            k1 currentUser = k0.f();
            f_2.e_2 translationNode = translationMap.a("translations");
            m1 userMessage = new m1(m1.a(requestId, s.a.NONE, 0L, 0L, 0L,
                    currentUser == null ? null : new h1(currentUser.a()), baseChannel.a_4, baseChannel.a(),
                    text, null, null, ((j) (translationNode != null ? translationNode.h : null)).toString(),
                    System.currentTimeMillis(), 0L, null, null, null, null, null, null, null, false, 0, false, false,
                    -1, null, new i1()));

            // With no current user, the message and handler are handed to o and no send command is
            // built.
            if (k0.f() == null) {
                if (sentHandler != null) {
                    k0.a(new o(baseChannel, userMessage, sentHandler));
                }
            } else {
                if (k0.e() != k0.c1.OPEN) {
                    // When not connected, only messages whose g starts with "SB_VIDEOCHAT" go
                    // through x; all others still fall through to the command below.
                    boolean videoChat = userMessage.c() && userMessage.g != null
                            && userMessage.g.startsWith("SB_VIDEOCHAT");
                    if (videoChat) {
                        f.e.a.b apiClient = f.e.a.b.e();
                        p pendingCallback = new p(baseChannel, sentHandler, userMessage);
                        x.a(true, new f.e.a.f_2(apiClient, pendingCallback, true, baseChannel.a_4, 0L, text, null,
                                null, null, null, null, null, null));
                        // That path marks the message pending itself because it returns before the
                        // final status line.
                        userMessage.s_2 = s.a.PENDING;
                        return;
                    }
                }
                // The command reuses the request id stored in userMessage.
                w command = w.a(userMessage.y, 0L, baseChannel.a_4, text, null, null, null, null, null, null, null);
                k0.g().a(command, true, new q(baseChannel, sentHandler, userMessage));
            }
            // Set after the send is issued; the handler adds the returned message, not
            // userMessage.
            userMessage.s_2 = s.a.PENDING;
        }

        @Override
        public int a() {
            return messages.size();
        }

        public static class SentViewHolder extends RecyclerView.d0 {
            public TextView bodyText, timeText;

            public SentViewHolder(View itemView) {
                super(itemView);

                bodyText = itemView.findViewById(R.id.text_message_body);
                timeText = itemView.findViewById(R.id.text_message_time);
            }
        }

        public static class ReceivedViewHolder extends RecyclerView.d0 {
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
