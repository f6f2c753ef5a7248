/*
 * Groups four int values for one theme, fixed at construction and read through getters.
 */
package com.garsarix.diaryfingrlck.model;

public class LifeTheme {
    int bgImage;
    int previewImage;
    int theme;
    int color;
    /**
     * The first argument is previewImage and the second is bgImage, the reverse of the field
     * order.
     */
    public LifeTheme(int previewImage,int bgImage,int theme,int color) {
        this.bgImage = bgImage;
        this.previewImage=previewImage;
        this.theme=theme;
        this.color=color;
    }

    public int getBgImage() {
        return bgImage;
    }

    public int getPreviewImage() {
        return previewImage;
    }

    public int getTheme() {
        return theme;
    }

    public int getColor() {
        return color;
    }
}
