// Plain stand-in for AdMob's AdView (Google Mobile Ads SDK): a placeholder box at the ad size;
// a load fetches nothing and reports success on the main thread.
package com.google.android.gms.ads;

import adstandin.PlaceholderAdView;
import android.content.Context;

public class AdView extends PlaceholderAdView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context, "AdMob");
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setSizeDp(adSize.getWidth(), adSize.getHeight());
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        onMainThread(() -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Nothing was fetched, so there is nothing to free. */
    public void destroy() {
    }
}
