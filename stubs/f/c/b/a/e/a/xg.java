// Stand-in for the ad SDK's rewarded-ad implementation (not served): showing the ad reports the
// reward earned to the callback that was set, then the ad closed.
package f.c.b.a.e.a;

import android.os.RemoteException;

public final class xg {
    public final Remote a = new Remote();

    public static final class Remote {
        public zg callback;

        public void a(zg callback) throws RemoteException {
            this.callback = callback;
        }

        public void w(f.c.b.a.c.b<?> context) throws RemoteException {
            if (callback == null) return;
            callback.callback.a();
            callback.callback.b();
        }
    }
}
