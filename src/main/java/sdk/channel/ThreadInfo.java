package sdk.channel;

/**
 * Reply-thread details of a message; a new message has none, and the chat server keeps none.
 */
public class ThreadInfo {
}
