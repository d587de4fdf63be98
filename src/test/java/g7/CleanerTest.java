/*
 * Checks jsoup's Cleaner with the basic safelist. clean keeps p, b and a, drops script and event
 * attributes, and adds rel=nofollow to links. The isValid checks reject any input that clean would
 * change.
 */
package g7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.junit.Test;

public class CleanerTest {
    Cleaner cleaner = new Cleaner(Safelist.basic());

    @Test
    public void keepsSafeTagsAndDropsUnsafeTagsAndAttributes() {
        Document dirty = Jsoup.parse("<p onclick=\"steal()\">Hi <b>you</b><script>steal()</script>"
                + "<a href=\"http://e.com\">link</a></p>");
        assertEquals("<p>Hi <b>you</b><a href=\"http://e.com\" rel=\"nofollow\">link</a></p>",
                cleaner.clean(dirty).body().html().replace("\n", ""));
        assertFalse(cleaner.isValid(dirty));
        assertTrue(cleaner.isValidBodyHtml("<p>Hi <b>you</b></p>"));
        assertFalse(cleaner.isValidBodyHtml("<p onclick=\"steal()\">Hi</p>"));
        assertFalse(cleaner.isValidBodyHtml("<p>Hi</div>")); // a parse error alone fails the check
    }
}
