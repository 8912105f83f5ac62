// Stand-in for the ad SDK's ad listener (not served): a() is called when an ad is closed.
package f.c.b.a.a;

public abstract class b {
    public void a() {
    }
}
