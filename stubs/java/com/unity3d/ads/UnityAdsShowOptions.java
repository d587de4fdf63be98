// Stand-in for the Unity Ads SDK's show options (an ad service, not rebuilt): holds nothing.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
