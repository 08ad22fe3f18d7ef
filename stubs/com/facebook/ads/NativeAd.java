// Plain stand-in for Facebook Audience Network's NativeAd: holds the texts the app reads.
package com.facebook.ads;

import android.view.View;

public class NativeAd {
    private final String adHeadline;
    private final String adBodyText;
    private final String adSocialContext;
    private final String adCallToAction;

    public NativeAd(String adHeadline, String adBodyText, String adSocialContext, String adCallToAction) {
        this.adHeadline = adHeadline;
        this.adBodyText = adBodyText;
        this.adSocialContext = adSocialContext;
        this.adCallToAction = adCallToAction;
    }

    public String getAdHeadline() {
        return adHeadline;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdSocialContext() {
        return adSocialContext;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * Only makes the view clickable; the real SDK also tracks impressions and clicks.
     */
    public void registerViewForInteraction(View view, MediaView mediaView) {
        view.setClickable(true);
    }
}
