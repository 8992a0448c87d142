package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnicodeUnescaperTest {
    @Test
    public void decodesOnlyUnescapedEscapes() {
        // The second escape follows a backslash, so it stays as written.
        assertEquals("A\\\\u0041\u00e9!", UnicodeUnescaper.unescapeUnicode("\\u0041\\\\u0041\\u00e9!"));
        assertEquals("a\\\\b", UnicodeUnescaper.unescapeUnicode("a\\u005cb"));
        String plain = "no escapes";
        assertSame(plain, UnicodeUnescaper.unescapeUnicode(plain));
        assertNull(UnicodeUnescaper.unescapeUnicode(null));
    }
}
