// Stand-in for the ads SDK's internal flag (not served here): a plain value, off by default; only
// a test's own call changes it.
package c.d.b.a.e.a;

public class l0<T> {
    public static final l0<Boolean> w4 = new l0<>(false);

    public T value;

    public l0(T value) {
        this.value = value;
    }

    public T a() {
        return value;
    }
}
