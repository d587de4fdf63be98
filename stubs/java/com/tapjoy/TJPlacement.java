// Stand-in for the Tapjoy SDK's placement (an ad service, not rebuilt): only what
// TapjoyPlacementAdapter calls. A request succeeds; a placement with an empty name has no content,
// any other has content, which is ready until shown. Showing answers shown, then dismissed.
package com.tapjoy;

public class TJPlacement {
    public final String name;
    public final TJPlacementListener listener;
    public boolean contentAvailable, contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    /**
     * Answers without a network request; the real SDK asks the server for content.
     */
    public void requestContent() {
        contentAvailable = name != null && !name.isEmpty();
        listener.onRequestSuccess(this);
        if (contentAvailable) {
            contentReady = true;
            listener.onContentReady(this);
        }
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Dismisses at once, unlike the real SDK.
     */
    public void showContent() {
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
