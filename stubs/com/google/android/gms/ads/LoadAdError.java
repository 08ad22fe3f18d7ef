// Plain stand-in for AdMob's LoadAdError (Google Mobile Ads SDK).
package com.google.android.gms.ads;

public class LoadAdError {
}
