// Stand-in for the ad SDK's object wrapper (not served).
package f.c.b.a.c;

public final class b<T> {
    public final T value;

    public b(T value) {
        this.value = value;
    }
}
