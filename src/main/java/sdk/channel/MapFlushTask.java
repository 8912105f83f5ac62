/*
 * When run, iterates the client's cached entry values and throws a NullPointerException as soon as
 * one is null. Otherwise it finishes without changing any entry.
 */
package sdk.channel;

import java.util.HashMap;

public class MapFlushTask implements Runnable {

    public final SdkClient manager;
    public final BaseChannel channel;
    public final HashMap entries;

    public MapFlushTask(SdkClient manager, BaseChannel channel, HashMap entries) {
        this.manager = manager;
        this.channel = channel;
        this.entries = entries;
    }

    @Override
    public void run() {
        // Fails on a missing entry.
        for(SdkClient.CachedEntry entry : manager.cachedEntries.values()) {
            if(entry == null) {
                throw null;
            }
        }
    }

}
