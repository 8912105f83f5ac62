/*
 * Builds a chat user from a JSON object and writes it back under the same two keys, so a parsed
 * user round-trips through toJson.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A chat user: its id and nickname.
 */
public class User {
    public String userId;
    public String nickname;

    public User(JsonElement json) {
        JsonObject data = json.getAsJsonObject();
        this.userId = data.get("user_id").getAsString();
        // A missing or JSON-null nickname becomes the empty string, so toJson always writes a
        // string nickname.
        this.nickname = data.has("nickname") && !data.get("nickname").isJsonNull() ? data.get("nickname").getAsString() : "";
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        json.addProperty("nickname", nickname);
        return json;
    }
}
