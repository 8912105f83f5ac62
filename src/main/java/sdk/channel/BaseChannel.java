/*
 * Holds the state shared by every channel, read from a JSON object, and starts paged message loads
 * for it. The constructor fills the fields through parseJson. requestMessages queues a
 * LoadMessagesTask on RequestExecutor with this channel's URL and whether it is an OpenChannel,
 * and results reach the caller through a ResponseCallback. Equality and hashing use only the URL
 * and creation time, so two parses of one channel are equal even when name or data differ.
 */
package sdk.channel;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseChannel {
    /*
     * Fields
     * ------------------------------------------------------------
     */

    public String mUrl;
    public String mName;
    public String mCoverUrl;
    public long mCreatedAt;
    public String mData;
    public boolean mFreeze;
    public boolean mIsEphemeral;

    public boolean mDirty = false;
    public final ConcurrentLinkedQueue<Object> mSendFileMessageDataList = new ConcurrentLinkedQueue<>();
    public boolean mIsSendingFileMessage = false;

    /*
     * Constructors
     * ------------------------------------------------------------
     */
    public BaseChannel(JsonElement obj) {
        // parseJson runs from this constructor, so the fields are set before any subclass
        // constructor body runs.
        this.parseJson(obj);
    }

    /*
     * Methods
     * ------------------------------------------------------------
     */
    public void parseJson(JsonElement json) {
        // When the key is missing or the value is JsonNull, each string field becomes "" and
        // created_at becomes 0.
        JsonObject data = json.getAsJsonObject();
        this.mUrl = data.has("channel_url") ? (data.get("channel_url") instanceof JsonNull)?"":data.get("channel_url").getAsString() : "";
        this.mName = data.has("name") ? (data.get("name") instanceof JsonNull)?"":data.get("name").getAsString() : "";
        // A present created_at is multiplied by 1000, so 12 becomes 12000. A missing or null value
        // stays 0 and is not scaled.
        this.mCreatedAt = data.has("created_at") ? (data.get("created_at") instanceof JsonNull)?0L:data.get("created_at").getAsLong() * 1000L : 0L;
        this.mCoverUrl = data.has("cover_url") ? (data.get("cover_url") instanceof JsonNull)?"":data.get("cover_url").getAsString() : "";
        this.mData = data.has("data") ? (data.get("data") instanceof JsonNull)?"":data.get("data").getAsString() : "";
        // When the key is missing, freeze and is_ephemeral default to false.
        this.mFreeze = data.has("freeze") ? data.get("freeze").getAsBoolean() : false;
        this.mIsEphemeral = data.has("is_ephemeral") ? data.get("is_ephemeral").getAsBoolean() : false;
    }

    /**
     * ts, limit, ascending and reverse pass through unchanged, and the remaining task flags are
     * fixed. The result reaches callback only through the ResponseCallback wrapper.
     */
    public void requestMessages(long ts, boolean reverse, int limit, boolean ascending, ChannelType messageType, String customType, final BaseChannel.ListCallback callback) {
        // ALL means no type filter
        if (messageType == ChannelType.ALL) {
            messageType = null;
        }

        SessionManager sessionManager = SessionManager.getInstance();
        ResponseCallback responseCallback = new ResponseCallback(this, callback);
        // Without a session manager the call ends with a NullPointerException before anything is
        // queued.
        if (sessionManager == null) {
            throw null;
        }
        // A null messageType, including ALL after the step above, sends a null type code instead
        // of ALL's empty code.
        RequestExecutor.execute(true, new LoadMessagesTask(sessionManager, responseCallback, this instanceof OpenChannel, this.mUrl, 0L, ts, limit, 0, ascending, reverse, (messageType != null ? messageType.code : null), customType, false, false, false, false, false, null));
    }

    public interface ListCallback {
        void onResult(List<MessageLoader> list, ApiError e);
    }

    public interface ResultCallback {
        void onResult(Message message, ApiError e);
    }

    @Override
    public boolean equals(Object obj) {
        // Exact class comparison, not instanceof, keeps instances of different subclasses apart
        // even with the same URL and time.
        if (obj == null || obj.getClass() != this.getClass()) return false;
        BaseChannel channelObj = (BaseChannel) obj;
        return (this.mUrl.equals(channelObj.mUrl) && this.mCreatedAt == channelObj.mCreatedAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mUrl, this.mCreatedAt);
    }

    public enum ChannelKind {
        OPEN("open"),
        GROUP("group");

        public final String code;

        ChannelKind(String code) {
            this.code = code;
        }

        /**
         * Matching ignores case, so "OPEN" gives OPEN. An unmatched or null code falls back to
         * GROUP.
         */
        public static ChannelKind fromCode(String type) {
            for (ChannelKind kind : ChannelKind.values()) {
                if (kind.code.equalsIgnoreCase(type)) {
                    return kind;
                }
            }
            return GROUP;
        }
    }

    public enum ChannelType {
        /**
         * requestMessages turns ALL into null, so that method never sends this empty code.
         */
        ALL(""),
        USER("MESG"),
        FILE("FILE"),
        ADMIN("ADMM");

        public final String code;

        ChannelType(String code) {
            this.code = code;
        }
    }

    public String getType() {
        // The kind comes from the runtime class, not from parsed JSON: an OpenChannel gives "open"
        // and any other subclass gives "group".
        return (this instanceof OpenChannel) ? ChannelKind.OPEN.code : ChannelKind.GROUP.code;
    }

    @Override
    public String toString() {
        return "BaseChannel{" +
                "mUrl='" + mUrl + '\'' +
                ", mName='" + mName + '\'' +
                ", mCoverUrl='" + mCoverUrl + '\'' +
                ", mCreatedAt=" + mCreatedAt +
                ", mData='" + mData + '\'' +
                ", mFreeze=" + mFreeze +
                ", mIsEphemeral=" + mIsEphemeral +
                ", mDirty=" + mDirty +
                ", mSendFileMessageDataList=" + mSendFileMessageDataList +
                ", mIsSendingFileMessage=" + mIsSendingFileMessage +
                '}';
    }
}
