/*
 * Replaces backslash-u escapes of four hex digits with the characters they encode, leaving any
 * escape whose backslash is itself escaped as written; null, empty or match-free input is returned
 * as the same instance.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UnicodeUnescaper
 */
public abstract class UnicodeUnescaper {

    public static final Pattern unicodeEscape = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    public static String unescapeUnicode(String str) {

        if (!TextUtils.isEmpty(str)) {

            // RegExp for Unicode escape sequences
            Matcher m = unicodeEscape.matcher(str);
            StringBuilder sb = null;

            int last = 0;

            while (m.find()) {

                if (sb == null) {
                    sb = new StringBuilder();
                }

                int matchStart = m.start();
                int prev = matchStart;
                // Walks left from the match's own backslash counting backslashes: for a match at
                // index 0, prev ends at -1, a run of one, so it is decoded; with one more
                // backslash in front the run is two and the text is kept.
                while (prev >= 0 && str.charAt(prev) == '\\') {
                    prev--;
                }

                // an odd run of backslashes means the escape itself is not escaped
                boolean escape = (matchStart - prev) % 2 != 0;
                if (escape) {
                    String octets = m.group().substring(2);
                    int code = Integer.parseInt(octets, 16);

                    sb.append(str, last, m.start());
                    // A decoded backslash is written back as two backslashes.
                    if (code == 0x5c) {
                        sb.append("\\\\");
                    } else {
                        sb.append(Character.toChars(code));
                    }
                    last = m.end();
                }
            }

            if (sb != null) {

                if (last < m.regionEnd()) {
                    sb.append(str, last, m.regionEnd());
                }

                return sb.toString();
            }
        }

        return str;
    }
}
