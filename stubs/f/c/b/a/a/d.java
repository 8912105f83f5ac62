// Stand-in for the ad SDK's ad request (not served): built by new d.a().a(), carries nothing.
package f.c.b.a.a;

public final class d {
    public static final class a {
        public d a() {
            return new d();
        }
    }
}
