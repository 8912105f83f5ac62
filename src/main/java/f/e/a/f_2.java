package f.e.a;

import java.util.List;

import sdk.channel.MessageLoader;
import sdk.channel.MessageSource;
import sdk.channel.SessionManager;
import sdk.channel.w;

/**
 * Sends a user message as a request of its own and hands the stored message, or the error, to
 * the listener.
 */
public class f_2 implements Runnable {
    public final SessionManager apiClient;
    public final MessageSource.MessageListener listener;
    public final boolean openChannel;
    public final w command;

    public f_2(SessionManager apiClient, MessageSource.MessageListener listener, boolean openChannel,
               String channelUrl, long parentMessageId, String message, String data, String customType,
               String mentionType, List<String> mentionedUserIds, String pushOption, List<String> metaArrayKeys,
               List<String> translationTargets) {
        this.apiClient = apiClient;
        this.listener = listener;
        this.openChannel = openChannel;
        this.command = w.a(w.g(), parentMessageId, channelUrl, message, data, customType, mentionType,
                mentionedUserIds, pushOption, metaArrayKeys, translationTargets);
    }

    @Override
    public void run() {
        apiClient.request(command, (result, error) -> listener.onComplete(error != null ? null
                : MessageLoader.fromJson(result.getAsJsonObject(), command.body.get("channel_url").getAsString(),
                openChannel ? "open" : "group"), error));
    }
}
