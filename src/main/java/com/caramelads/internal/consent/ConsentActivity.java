/*
 * Builds its whole UI in code around ConsentScrollView. The link span swaps the content for a web
 * page, both buttons store an answer through ConsentPrefs and close the screen, and back brings
 * back the consent view first. consentView is kept in a field so that back can tell which content
 * is showing.
 */
package com.caramelads.internal.consent;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import consent.ConsentPrefs;
import consent.ConsentScrollView;
import consent.ui.ConsentViewFactory;

/**
 * Asks for consent to personalised ads: agreeing stores status 1, declining stores status 2, and
 * the policy link shows the policy page until back is pressed.
 */
public class ConsentActivity extends Activity {

    public ConsentScrollView consentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consentView = new ConsentScrollView(this, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The span covers the policy address itself.
                Spanned text = (Spanned) ((TextView) widget).getText();
                // The span's own start and end give the covered range; with a span over characters
                // 4 to 10, those six characters become the address.
                String address = text.subSequence(text.getSpanStart(this), text.getSpanEnd(this)).toString();
                setContentView(new ConsentViewFactory().loadWebPage(ConsentActivity.this, address));
            }
        });
        consentView.getAgreeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
        consentView.getDeclineView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(2);
            }
        });
        setContentView(consentView);
    }

    /**
     * The status is stored before finish, so anything that reads ConsentPrefs after this screen
     * closes sees the answer.
     */
    public void answer(int status) {
        ConsentPrefs.getInstance(this).setConsentStatus(status);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After the policy page replaced the content, consentView is detached and has no parent,
        // so back attaches it again instead of closing. A second back then closes the screen with
        // no status stored.
        if (consentView.getParent() == null) {
            setContentView(consentView);
        } else {
            super.onBackPressed();
        }
    }
}
