package g7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;
import org.junit.Test;

public class CleanerTest {
    a_2 cleaner = new a_2(Safelist.basic());

    @Test
    public void keepsSafeTagsAndDropsUnsafeTagsAndAttributes() {
        Document dirty = Jsoup.parse("<p onclick=\"steal()\">Hi <b>you</b><script>steal()</script>"
                + "<a href=\"http://e.com\">link</a></p>");
        assertEquals("<p>Hi <b>you</b><a href=\"http://e.com\" rel=\"nofollow\">link</a></p>",
                cleaner.c(dirty).body().html().replace("\n", ""));
        assertFalse(cleaner.f(dirty));
        assertTrue(cleaner.g("<p>Hi <b>you</b></p>"));
        assertFalse(cleaner.g("<p onclick=\"steal()\">Hi</p>"));
        assertFalse(cleaner.g("<p>Hi</div>")); // a parse error alone fails the check
    }
}
