/*
 * Builds a scrollable consent screen by having ConsentViewFactory add its parts to this view in a
 * fixed order: container setup, title, disclaimer with the caller's ClickableSpan, subtitle, then
 * agree and decline controls. The agree button and decline view are kept so callers can attach
 * their own click handling through the getters.
 */
package consent;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import consent.ui.ConsentViewFactory;

public class ConsentScrollView extends ScrollView {

    public Button agreeButton;
    public TextView declineView;

    public ConsentScrollView(Context context, ClickableSpan clickableSpan) {
        super(context);
        // The layout is built during construction, so the getters return the factory's controls as
        // soon as the view exists.
        initLayout(clickableSpan);
    }

    public final void initLayout(ClickableSpan clickableSpan) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buildContent(this, clickableSpan);
    }

    public final void buildContent(ViewGroup parent, ClickableSpan clickableSpan) {
        ConsentViewFactory consentViewFactory = new ConsentViewFactory();

        // Every part is given the same parent, and setupContainer runs first so the parent is
        // prepared before any part is added.
        consentViewFactory.setupContainer(parent);
        consentViewFactory.createTitle(parent);
        consentViewFactory.createDisclaimer(parent, clickableSpan);
        consentViewFactory.createSubtitle(parent);
        agreeButton = consentViewFactory.createAgreeButton(parent);
        declineView = consentViewFactory.createDeclineView(parent);
    }

    public Button getAgreeButton() {
        return agreeButton;
    }

    public TextView getDeclineView() {
        return declineView;
    }
}
