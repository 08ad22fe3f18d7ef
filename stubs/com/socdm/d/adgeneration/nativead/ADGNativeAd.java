// Plain stand-in for Ad Generation's ADGNativeAd (ADG SDK): holds the parts the app reads.
package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.view.View;

public class ADGNativeAd {
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Title {
        private final String text;

        public Title(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Data {
        private final String value;

        public Data(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final Image iconImage;
    private final Title title;
    private final Data desc;
    private final Image mainImage;
    private final Data sponsored;
    private final Data ctatext;

    public ADGNativeAd(Image iconImage, Title title, Data desc, Image mainImage, Data sponsored, Data ctatext) {
        this.iconImage = iconImage;
        this.title = title;
        this.desc = desc;
        this.mainImage = mainImage;
        this.sponsored = sponsored;
        this.ctatext = ctatext;
    }

    public Image getIconImage() {
        return iconImage;
    }

    public Title getTitle() {
        return title;
    }

    public Data getDesc() {
        return desc;
    }

    public Image getMainImage() {
        return mainImage;
    }

    public Data getSponsored() {
        return sponsored;
    }

    public Data getCtatext() {
        return ctatext;
    }

    public void setClickEvent(Context context, View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
