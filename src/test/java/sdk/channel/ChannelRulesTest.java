/*
 * Checks two things under Robolectric. The first is how an OpenChannel is read from JSON: null or
 * missing fields get defaults, created_at is scaled to milliseconds, name has no effect on
 * equality and created_at does. The second is how ChannelSendCallback passes a send result to the
 * caller's callback: a failed copy on error, or the server's stored message on success. The
 * callback results are collected in AtomicReferences and polled with waitFor.
 */
package sdk.channel;

import static com.valtenex.a2d3d.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /**
     * Gson's JsonParser parses leniently, which is why the unquoted keys and single-quoted strings
     * used throughout are accepted.
     */
    static OpenChannel channel(String json) {
        return new OpenChannel(new JsonParser().parse(json));
    }

    @Test
    public void channelJsonFallsBackOnNullAndMissingValuesAndKeepsSecondsAsMillis() {
        // name is null and data is absent, so both are expected back as empty strings rather than
        // null.
        OpenChannel channel = channel("{channel_url: 'c1', name: null, created_at: 1500, freeze: true}");
        assertEquals("c1", channel.mUrl);
        assertEquals("", channel.mName);
        assertEquals("", channel.mData);
        // created_at 1500 becomes 1500 × 1000 = 1500000.
        assertEquals(1500000L, channel.mCreatedAt);
        assertEquals(true, channel.mFreeze);
        // The JSON has nothing for mIsEphemeral, so it comes out false.
        assertEquals(false, channel.mIsEphemeral);
        assertEquals("open", channel.getType());
        // A different name still compares equal, while created_at 1501 (1501000 ms) does not.
        assertEquals(channel, channel("{channel_url: 'c1', name: 'other', created_at: 1500}"));
        assertEquals(channel.hashCode(), channel("{channel_url: 'c1', created_at: 1500}").hashCode());
        assertNotEquals(channel, channel("{channel_url: 'c1', created_at: 1501}"));
        assertEquals(BaseChannel.ChannelKind.OPEN, BaseChannel.ChannelKind.fromCode("OPEN"));
        // A null kind code falls back to GROUP.
        assertEquals(BaseChannel.ChannelKind.GROUP, BaseChannel.ChannelKind.fromCode(null));
    }

    @Test
    public void sendResultGivesAFailedCopyOrTheStoredMessageWithTheRequestId() throws Exception {
        // SdkClient is set up with the Robolectric application before any send callback is run.
        SdkClient.init("app", RuntimeEnvironment.getApplication());
        OpenChannel channel = channel("{channel_url: 'c1'}");
        Message sent = new Message(new JsonParser().parse("{req_id: 'rq-1', message: 'hi', msg_id: 0}"));
        sent.localData = "local";
        sent.deliveryStatus = MessageLoader.DeliveryStatus.PENDING;
        AtomicReference<Message> delivered = new AtomicReference<>();
        AtomicReference<ApiError> failure = new AtomicReference<>();
        BaseChannel.ResultCallback callback = (message, e) -> {
            delivered.set(message);
            failure.set(e);
        };

        // On error the callback gets a copy with FAILED status, code 400, and localData and text
        // carried over, while sent itself stays PENDING.
        new ChannelSendCallback(channel, callback, sent).onComplete(null, new ApiError("too long", 400));
        waitFor(() -> delivered.get() != null);
        assertEquals(MessageLoader.DeliveryStatus.FAILED, delivered.get().deliveryStatus);
        assertEquals("local", delivered.get().localData);
        assertEquals(400, delivered.get().errorCode);
        assertEquals("hi", delivered.get().text);
        assertEquals(MessageLoader.DeliveryStatus.PENDING, sent.deliveryStatus);

        // Cleared so that the next waitFor waits for the success delivery instead of seeing the
        // failed copy.
        delivered.set(null);
        JsonObject stored = new JsonParser().parse("{msg_id: 9, message: 'hi', created_at: 5}").getAsJsonObject();
        // The stored JSON has no req_id, so rq-1 must come from sent, and c1 from the channel.
        new ChannelSendCallback(channel, callback, sent).onComplete(stored, null);
        waitFor(() -> delivered.get() != null);
        // The success delivery passes a null error, overwriting the ApiError stored earlier.
        assertNull(failure.get());
        assertEquals("rq-1", delivered.get().requestId);
        assertEquals(9L, delivered.get().messageId);
        assertEquals("c1", delivered.get().channelUrl);
        assertEquals(MessageLoader.DeliveryStatus.SUCCEEDED, delivered.get().deliveryStatus);
    }
}
