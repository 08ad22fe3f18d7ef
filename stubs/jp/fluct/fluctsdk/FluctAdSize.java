// Plain stand-in for fluct's FluctAdSize (fluct SDK).
package jp.fluct.fluctsdk;

public enum FluctAdSize {
    BANNER(320, 50),
    MEDIUM_RECTANGLE(300, 250);

    private final int width;
    private final int height;

    FluctAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
