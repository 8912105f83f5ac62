// Stand-in for the ad SDK's interstitial ad (not served): loads at once without network, and
// showing a loaded ad reports it closed to its listener.
package f.c.b.a.a;

import android.content.Context;

public class i_2 {
    public final Context context;
    public String unitId;
    public b listener;
    public boolean loaded;
    public int shown;

    public i_2(Context context) {
        this.context = context;
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(d request) {
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    /** Loading finishes inside a(d), so no load is ever in progress. */
    public boolean b() {
        return false;
    }

    public void c() {
        if (!loaded) return;
        loaded = false;
        shown++;
        if (listener != null) listener.a();
    }
}
