/*
 * A message's sender, read by User from the message's user object.
 */
package sdk.channel;

import com.google.gson.JsonElement;

/**
 * The user who sent a message.
 */
public class Sender extends User {
    public Sender(JsonElement json) {
        super(json);
    }
}
