// Stand-in for the Audience Network ad type (an ad service, not rebuilt): what the listener is
// told of.
package com.facebook.ads;

public interface Ad {
}
