/*
 * Robolectric tests that pin down StringUtil's builder and concatenation helpers to exact results.
 * They also cover logging a remote error and reading a binder interface from a Parcel. Each
 * assertion fixes one input and one output, so a change to a helper shows up as a changed string
 * or number.
 */
package app.util;

import android.os.Binder;
import android.os.Parcel;
import android.util.Log;
import android.util.Xml;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void buildersGiveTheirCommentsExamples() throws Exception {
        assertEquals(18f, StringUtil.mapValue(5, 1, 2, 10), 0f);
        assertEquals(5, StringUtil.addLength("abc", 2));
        // A null string counts as the four characters of "null", so 4 + 2 = 6, the same way concat
        // below yields "nullb".
        assertEquals(6, StringUtil.addLength(null, 2));
        assertEquals("nullb", StringUtil.concat(null, "b"));
        assertEquals("id=7", StringUtil.joinWithInt(16, "id=", 7));
        assertEquals("a1b2", StringUtil.joinMixed(4, "a", 1, "b", 2));
        // Helpers can be nested, and a first argument of 0 still gives the full text "abc".
        assertEquals("abc", StringUtil.joinThree(0, "a", "b", StringUtil.joinTwo(0, "", "c")));
        assertEquals("abcde", StringUtil.newBuilder(1, "a", "b", "c", "d").append("e").toString());
        // A negative first argument makes newBuilder throw NegativeArraySizeException before
        // anything is appended.
        assertThrows(NegativeArraySizeException.class, () -> StringUtil.newBuilder(-1, "", "", "", ""));
        assertEquals("x null y", StringUtil.concatFragment("x ", null, " y"));

        StringBuilder base = StringUtil.builderOf("Image saved to ");
        // appendTwo appends to the builder it is given and does not copy it, so base itself reads
        // the full path afterwards.
        assertEquals("Image saved to Pictures/dir", StringUtil.appendTwo(base, "Pictures", "/dir"));
        assertEquals("Image saved to Pictures/dir", base.toString());

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        StringBuilder position = new StringBuilder("at ");
        // The parser's position description goes between the builder's existing text and the
        // suffix.
        assertEquals("at " + parser.getPositionDescription() + "!", StringUtil.appendPosition(parser, position, "!"));
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        // The view is appended through its toString, after the builder's existing text.
        assertEquals("list " + view, StringUtil.appendViewInfo(view, new StringBuilder("list ")));
    }

    @Test
    public void remoteErrorLogsAndReadInterfaceWrapsTheBinder() {
        Exception cause = new Exception("cause");
        // remoteError returns a non-null value and logs the message with its cause at ERROR under
        // "Ads".
        assertNotNull(StringUtil.remoteError("remote failed", cause));
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals("remote failed", logged.msg);
        assertSame(cause, logged.throwable);
        assertEquals(Log.ERROR, logged.type);

        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        // Position 0 must be restored after writing so that readInterface reads the binder back.
        // The wrapper's asBinder returns that same Binder object.
        parcel.writeStrongBinder(binder);
        parcel.setDataPosition(0);
        assertSame(binder, StringUtil.readInterface(parcel).asBinder());
        Parcel empty = Parcel.obtain();
        // A null strong binder in the Parcel makes readInterface return null.
        empty.writeStrongBinder(null);
        empty.setDataPosition(0);
        assertNull(StringUtil.readInterface(empty));
    }
}
