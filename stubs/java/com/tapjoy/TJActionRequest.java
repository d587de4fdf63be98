// Stand-in for the Tapjoy SDK's action request (an ad service, not rebuilt): named by the
// purchase and reward callbacks, which the stand-in never makes.
package com.tapjoy;

public interface TJActionRequest {
}
