// Stand-in for the ads SDK's internal supplier (not served here).
package c.d.b.a.e.a;

public interface cm1<T> {
    T get();
}
