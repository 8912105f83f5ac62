package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A chat user: a_4 is the user id, b the nickname.
 */
public class k1 {
    public String a_4;
    public String b;

    public k1(JsonElement json) {
        JsonObject data = json.getAsJsonObject();
        this.a_4 = data.get("user_id").getAsString();
        this.b = data.has("nickname") && !data.get("nickname").isJsonNull() ? data.get("nickname").getAsString() : "";
    }

    public JsonObject a() {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", a_4);
        json.addProperty("nickname", b);
        return json;
    }
}
