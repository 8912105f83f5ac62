package sdk.channel;

/**
 * Reply-thread details of a message; a new message starts with no replies.
 */
public class i1 {
    public int replyCount;
}
