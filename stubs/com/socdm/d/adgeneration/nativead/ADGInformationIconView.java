// Plain stand-in for Ad Generation's ADGInformationIconView (ADG SDK): an empty view.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGInformationIconView extends View {
    public ADGInformationIconView(Context context, ADGNativeAd nativeAd) {
        super(context);
    }
}
