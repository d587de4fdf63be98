/*
 * Exercises the ConsentActivity buttons and its policy link, reading the stored status back
 * through ConsentPrefs. Agree stores 1 and decline stores 2, both closing the activity; viewing
 * the policy and going back leaves the status at 0 and keeps the activity open.
 */
package consent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.caramelads.internal.consent.ConsentActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {
    ConsentActivity activity;

    @Before
    public void setUp() {
        // ConsentPrefs is held statically; nulling it keeps a status stored by one test from being
        // read by the next.
        ConsentPrefs.instance = null;
        activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
    }

    int status() {
        return ConsentPrefs.getInstance(activity).getConsentStatus();
    }

    @Test
    public void agreeStoresOneAndCloses() {
        activity.consentView.getAgreeButton().performClick();
        assertEquals(1, status());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineStoresTwoAndCloses() {
        activity.consentView.getDeclineView().performClick();
        assertEquals(2, status());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyLinkOpensThePageAndBackReturns() {
        // Title first, then the disclaimer with the link.
        TextView disclaimer = (TextView) ((ViewGroup) activity.consentView.getChildAt(0)).getChildAt(1);
        Spanned text = (Spanned) disclaimer.getText();
        // The first clickable span is the policy link; clicking it puts a WebView in place of the
        // consent view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(disclaimer);
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView page = (WebView) content.getChildAt(0);
        assertEquals("https://lumora.example/privacy-policy.html", shadowOf(page).getLastLoadedUrl());
        // Back returns the consent view without closing the activity or storing a status.
        activity.onBackPressed();
        assertSame(activity.consentView, content.getChildAt(0));
        assertFalse(activity.isFinishing());
        assertEquals(0, status());
    }
}
