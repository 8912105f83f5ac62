/*
 * When run, walks the client's cached entries and throws a NullPointerException at the first null
 * value, which stops the walk. Entries are only read, never changed.
 */
package sdk.channel;

import java.util.List;

public class ChannelCleanupTask implements Runnable {

    public final SdkClient manager;
    public final BaseChannel channel;
    public final List channels;

    public ChannelCleanupTask(SdkClient manager, BaseChannel baseChannel, List channels) {
        this.manager = manager;
        this.channel = baseChannel;
        this.channels = channels;
    }

    @Override
    public void run() {
        // Fails on a missing entry.
        for(SdkClient.CachedEntry cachedChannel : manager.cachedEntries.values()) {
            if(cachedChannel == null) {
                throw null;
            }
        }
    }
}
