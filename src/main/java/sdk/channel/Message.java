/*
 * Reads a user message from the chat server's JSON and writes it back in the same shape. The
 * constructor fills the inherited id, channel and time fields and this class's own fields from
 * known keys; absent keys give 0 or null. toJson hands those fields to buildJson, which writes the
 * same keys. So new Message(m.toJson()) reads back the same ids, times, channel, text, data,
 * custom type and status, with msg_id 0 for a message not yet stored.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A user message: its text, custom type and sender.
 */
public class Message extends MessageLoader {
    public String requestId;
    /**
     * Starts as NONE and keeps that value unless the JSON has a status key.
     */
    public DeliveryStatus deliveryStatus = DeliveryStatus.NONE;
    public String localData;
    public int errorCode;
    public String text;
    public String customType;
    public String data;
    /**
     * Held as the raw JSON text of the translations value; buildJson parses it back into JSON.
     */
    public String translations;
    public long updatedAt;
    public Sender sender;

    public Message(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        // An absent msg_id gives 0, which isUnsaved reads as not yet stored.
        messageId = o.has("msg_id") ? o.get("msg_id").getAsLong() : 0L;
        channelUrl = string(o, "channel_url");
        channelType = string(o, "channel_type");
        createdAt = o.has("created_at") ? o.get("created_at").getAsLong() : 0L;
        updatedAt = o.has("updated_at") ? o.get("updated_at").getAsLong() : 0L;
        requestId = string(o, "req_id");
        text = string(o, "message");
        customType = string(o, "custom_type");
        data = string(o, "data");
        translations = o.has("translations") ? o.get("translations").toString() : null;
        sender = o.has("user") ? new Sender(o.get("user")) : null;
        if (o.has("status")) {
            // valueOf accepts only the exact name of a DeliveryStatus constant, such as FAILED.
            // Any other name throws IllegalArgumentException, and the constructor fails with it.
            deliveryStatus = DeliveryStatus.valueOf(o.get("status").getAsString());
        }
    }

    public static String string(JsonObject o, String key) {
        // An absent key and a JSON null both give null, so callers can't tell the two apart.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public Sender getSender() {
        return sender;
    }

    /** A message that the chat server has not stored yet has no id. */
    public boolean isUnsaved() {
        return messageId == 0L;
    }

    @Override
    public JsonElement toJson() {
        // Passes zero parent and root ids, -1 survival seconds and a fresh ThreadInfo for values
        // this class doesn't hold; buildJson writes none of them.
        return buildJson(requestId, deliveryStatus, messageId, 0L, 0L, sender, channelUrl, channelType, text, data,
                customType, translations, createdAt, updatedAt, null, null, null, null, null, null, null, false, 0, false,
                false, -1, null, new ThreadInfo());
    }

    /**
     * Builds a message's JSON. The chat server keeps the ids, sender, channel, text, data, custom
     * type, translations and times; the other values are not used by it.
     */
    public static JsonElement buildJson(String requestId, DeliveryStatus status, long messageId,
                                        long parentMessageId, long rootMessageId, Sender sender, String channelUrl,
                                        String channelType, String message, String data, String customType,
                                        String translations, long createdAt, long updatedAt, String mentionType,
                                        String mentionedUsers, String reactions, String metaArrays,
                                        String ogMetaData, String parentMessageText, String appleCriticalAlert,
                                        boolean silent, int replyCount, boolean forceUpdateLastMessage,
                                        boolean pinned, int messageSurvivalSeconds, String poll,
                                        ThreadInfo threadInfo) {
        JsonObject json = new JsonObject();
        json.addProperty("req_id", requestId);
        json.addProperty("status", status.name());
        json.addProperty("msg_id", messageId);
        json.addProperty("created_at", createdAt);
        json.addProperty("updated_at", updatedAt);
        // A null sender leaves out the user key, so reading the JSON back gives a null sender
        // again.
        if (sender != null) json.add("user", sender.toJson());
        json.addProperty("channel_url", channelUrl);
        json.addProperty("channel_type", channelType);
        json.addProperty("message", message);
        json.addProperty("data", data);
        json.addProperty("custom_type", customType);
        // translations must be JSON text here, and a null leaves the key out.
        if (translations != null) json.add("translations", new JsonParser().parse(translations));
        return json;
    }
}
