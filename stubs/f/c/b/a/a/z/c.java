// Stand-in for the ad SDK's rewarded-ad load callback (not served).
package f.c.b.a.a.z;

public abstract class c {
    public abstract void a();

    public abstract void a(int errorCode);
}
