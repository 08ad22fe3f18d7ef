// Plain stand-in for fluct's FluctAdView (fluct SDK): a placeholder box at the ad size;
// loadAd() fetches nothing and reports onLoaded() on the main thread.
package jp.fluct.fluctsdk;

import adstandin.PlaceholderAdView;
import android.content.Context;

public class FluctAdView extends PlaceholderAdView {
    public interface Listener {
        void onLoaded();

        void onFailedToLoad(FluctErrorCode errorCode);

        void onUnloaded();

        void onLeftApplication();
    }

    private final String groupId;
    private final String unitId;
    private final FluctAdSize adSize;
    private final Listener listener;

    public FluctAdView(Context context, String groupId, String unitId, FluctAdSize adSize, Object targeting, Listener listener) {
        super(context, "fluct");
        this.groupId = groupId;
        this.unitId = unitId;
        this.adSize = adSize;
        this.listener = listener;
        setSizeDp(adSize.getWidth(), adSize.getHeight());
    }

    public void loadAd() {
        onMainThread(() -> {
            if (listener != null) listener.onLoaded();
        });
    }

    public void unloadAd() {
        onMainThread(() -> {
            if (listener != null) listener.onUnloaded();
        });
    }
}
