/*
 * Static helpers that mostly join strings through concatenation or StringBuilder chains, plus a
 * linear float mapping, a call that logs and returns a bare RemoteException, and a parcel reader.
 * None hold state, and each result comes only from the arguments. Null strings are appended as the
 * text "null".
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.b.h;

import com.google.android.gms.dynamic.IObjectWrapper;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared helpers, mostly for building strings.
 */
public class StringUtil {
    /**
     * Shifts by offset, scales by factor, then adds base. For example, value 5, offset 1, factor 2
     * and base 3 give (5-1)*2+3 = 11.
     */
    public static float mapValue(float value, float offset, float factor, float base) {
        return ((value - offset) * factor) + base;
    }

    public static int addLength(String first, int second) {
        // String.valueOf turns null into "null", so addLength(null, 2) is 6, and "abc" with 2
        // gives 5.
        return String.valueOf(first).length() + second;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The passed builder is changed in place, so the caller's builder keeps both added parts.
     */
    public static String appendTwo(StringBuilder base, String first, String second) {
        return base.append(first)
                .append(second)
                .toString();
    }

    /**
     * The parser's position description comes first and the suffix after, both appended into the
     * caller's builder.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        return builder.append(parser.getPositionDescription())
                .append(suffix)
                .toString();
    }

    /**
     * Returns the builder itself so callers can keep appending. capacity only sizes the first
     * buffer, which grows if the content is longer.
     */
    public static StringBuilder newBuilder(int capacity, String prefix, String suffix, String extra, String tail) {
        return new StringBuilder(capacity)
                .append(prefix)
                .append(suffix)
                .append(extra)
                .append(tail);
    }

    public static StringBuilder builderOf(String value) {
        return new StringBuilder().append(value);
    }

    /**
     * Passes the message and throwable to h.C1, then returns a new RemoteException carrying
     * neither. Whether to throw it is up to the caller.
     */
    public static RemoteException remoteError(String message, Throwable throwable) {
        h.C1(message, throwable);
        return new RemoteException();
    }

    public static IObjectWrapper readInterface(Parcel parcel) {
        IObjectWrapper interfaceInstance =
                IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled after the read, so callers must not use or recycle it again.
        parcel.recycle();
        return interfaceInstance;
    }

    public static String joinWithInt(int capacity, String prefix, int value) {
        // Ints are appended as decimal text. For example, (16, "id=", 7) gives "id=7".
        return new StringBuilder(capacity)
                .append(prefix)
                .append(value)
                .toString();
    }

    public static String joinMixed(int capacity, String prefix, int value, String suffix, int count) {
        // For example, ("a=", 1, ", b=", 2) yields "a=1, b=2".
        return new StringBuilder(capacity)
                .append(prefix)
                .append(value)
                .append(suffix)
                .append(count)
                .toString();
    }

    public static String joinTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .toString();
    }

    public static String joinThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .toString();
    }

    public static String appendViewInfo(RecyclerView recyclerView, StringBuilder builder) {
        return builder.append(recyclerView.toString())
                .toString();
    }

    public static String concatFragment(String prefix, androidx.fragment.app.Fragment fragment, String suffix) {
        // The fragment goes in through its toString, and a null fragment gives "null".
        return prefix + fragment + suffix;
    }
}
