// Stand-in for the Fyber Marketplace SDK's video content controller (an ad service, not rebuilt): attached to the
// full-screen controller, holds nothing.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
