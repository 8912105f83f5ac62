// Stand-in for the ad SDK's rewarded ad (not served): loading reports it loaded at once.
package f.c.b.a.a.z;

import android.content.Context;

import f.c.b.a.a.d;
import f.c.b.a.e.a.xg;

public class a {
    public final xg a = new xg();
    public final String unitId;

    public a(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void a(d request, c callback) {
        callback.a();
    }
}
