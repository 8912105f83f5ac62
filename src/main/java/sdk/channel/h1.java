package sdk.channel;

import com.google.gson.JsonElement;

/**
 * The user who sent a message.
 */
public class h1 extends k1 {
    public h1(JsonElement json) {
        super(json);
    }
}
