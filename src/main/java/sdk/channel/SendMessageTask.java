/*
 * Sends one MESG command through SessionManager and turns the acknowledgement into a message for
 * the listener. The command and its request id are fixed in the constructor. Running the task
 * twice therefore sends the same id, and the second handler replaces the first in SessionManager's
 * pending map.
 */
package sdk.channel;

import java.util.List;

/**
 * Sends a user message as a request of its own and hands the stored message, or the error, to
 * the listener.
 */
public class SendMessageTask implements Runnable {
    public final SessionManager apiClient;
    public final MessageSource.MessageListener listener;
    public final boolean openChannel;
    public final Command command;

    public SendMessageTask(SessionManager apiClient, MessageSource.MessageListener listener, boolean openChannel,
                           String channelUrl, long parentMessageId, String message, String data, String customType,
                           String mentionType, List<String> mentionedUserIds, String pushOption,
                           List<String> metaArrayKeys, List<String> translationTargets) {
        this.apiClient = apiClient;
        this.listener = listener;
        this.openChannel = openChannel;
        this.command = Command.userMessage(Command.newRequestId(), parentMessageId, channelUrl, message, data,
                customType, mentionType, mentionedUserIds, pushOption, metaArrayKeys, translationTargets);
    }

    @Override
    public void run() {
        // The listener is called directly, not posted: on the reader thread for a reply, or on the
        // caller's thread when the write fails. A result without a message key gives a null
        // message with a null error.
        apiClient.request(command, (result, error) -> listener.onComplete(error != null ? null
                : MessageLoader.fromJson(result.getAsJsonObject(), command.body.get("channel_url").getAsString(),
                openChannel ? "open" : "group"), error));
    }
}
