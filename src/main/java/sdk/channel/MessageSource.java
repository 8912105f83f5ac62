/*
 * Lets a message be written back as JSON; MessageListener receives a send's result or its error.
 */
package sdk.channel;

import com.google.gson.JsonElement;

/**
 * Anything that can be written back as a message's JSON.
 */
public interface MessageSource {
    JsonElement toJson();

    interface MessageListener {
        void onComplete(MessageSource result, ApiError error);
    }
}
