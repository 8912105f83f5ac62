package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.valtenex.a2d3d.ChatActivity;

import sdk.channel.BaseChannel;
import sdk.channel.MessageLoader;

import java.util.ArrayList;

public class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final ChatActivity activity;

    public ChatScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // once the last item is reached, request the next 30 messages after the last loaded one
        if (activity.layoutManager.findLastVisibleItemPosition() == activity.adapter.getItemCount() - 1) {
            ChatActivity.MessageAdapter adapter = activity.adapter;
            ArrayList<MessageLoader> messages = adapter.messages;
            long lastKey = messages.get(messages.size() - 1).h;
            adapter.channel.requestMessages(lastKey, true, 30, true, BaseChannel.ChannelType.USER, null, (list, e) -> adapter.onMessagesLoaded(list, e));
        }
    }
}
