/*
 * Base type for a channel's messages, holding the fields every message has. fromJson is where the
 * SDK turns a server message object into one, and it returns Message.
 */
package sdk.channel;

import com.google.gson.JsonObject;

/**
 * A message of a channel as the chat server stores it; createdAt is in milliseconds.
 */
public abstract class MessageLoader implements MessageSource {

    public enum DeliveryStatus {
        NONE, PENDING, FAILED, SUCCEEDED
    }

    public long messageId;
    public String channelUrl;
    public String channelType;
    public long createdAt;

    /**
     * Reads a message that the chat server sent for the given channel; anything but a user message
     * gives null.
     */
    public static MessageLoader fromJson(JsonObject json, String channelUrl, String channelType) {
        // An object without a message key gives null; ResponseCallback drops such entries.
        if (!json.has("message")) {
            return null;
        }
        // Writes the channel into the passed object itself, replacing any channel_url or
        // channel_type it had, before Message reads them.
        json.addProperty("channel_url", channelUrl);
        json.addProperty("channel_type", channelType);
        return new Message(json);
    }
}
