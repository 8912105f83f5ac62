/*
 * Fetches the next page of chat messages when the user scrolls to the last row, keyed on the
 * createdAt of the adapter's final message and passed back to the adapter.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.a2d3d.ChatActivity;

import sdk.channel.BaseChannel;
import sdk.channel.MessageLoader;

import java.util.ArrayList;

public class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final ChatActivity activity;
    /** Set while a page is being requested, so one scroll gesture asks for it once. */
    public boolean loading;

    public ChatScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // once the last item is reached, request the next 30 messages after the last loaded one;
        // an empty list has no last item
        int lastVisible = activity.layoutManager.findLastVisibleItemPosition();
        // With 0 items, getItemCount() - 1 is -1, which equals NO_POSITION, so the explicit check
        // is what keeps messages.get(-1) below from running.
        if (!loading && lastVisible != RecyclerView.NO_POSITION && lastVisible == activity.adapter.getItemCount() - 1) {
            ChatActivity.MessageAdapter adapter = activity.adapter;
            ArrayList<MessageLoader> messages = adapter.messages;
            long lastKey = messages.get(messages.size() - 1).createdAt;
            loading = true;
            adapter.channel.requestMessages(lastKey, true, 30, true, BaseChannel.ChannelType.USER, null, (list, e) -> {
                // Cleared in the callback whatever the outcome, so a failed request does not block
                // later scrolls; the adapter receives both the list and the error.
                loading = false;
                adapter.onMessagesLoaded(list, e);
            });
        }
    }
}
