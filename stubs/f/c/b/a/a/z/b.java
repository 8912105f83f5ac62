// Stand-in for the ad SDK's rewarded-ad callback (not served): a() reports the reward earned,
// b() the ad closed.
package f.c.b.a.a.z;

public abstract class b {
    public void a() {
    }

    public void b() {
    }
}
