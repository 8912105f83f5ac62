// Stand-in for the ad SDK's wrapper of a rewarded-ad callback (not served).
package f.c.b.a.e.a;

import f.c.b.a.a.z.b;

public final class zg {
    public final b callback;

    public zg(b callback) {
        this.callback = callback;
    }
}
