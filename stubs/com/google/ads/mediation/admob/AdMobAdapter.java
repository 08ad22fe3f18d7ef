// Plain stand-in for AdMob's AdMobAdapter (Google Mobile Ads SDK): only the key of the network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
