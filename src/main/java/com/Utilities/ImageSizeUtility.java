/*
 * Turns a share of the screen width into pixel sizes and builds image URLs that request a resized
 * copy from the IMG_BASE_URL resource. Width is the given percentage of Utility.getScreenWidth(),
 * minus a dp margin converted by Utility.dpToPixed, scaled by SIZE_RATIO. Height is ratio times
 * that width. The shorter overloads default the margin to 0 and cropping to off.
 */
package com.Utilities;

import com.EvdeRio.AnalyticsApplication;
import com.priviren.kantipur.R;

import java.util.Locale;

public class ImageSizeUtility {

    /**
     * Every computed width is shrunk to 80% of the available space.
     */
    private static final float SIZE_RATIO = 0.8f;

    public static ImageSize getImageSize(final int percentage, final float ratio) {
        return getImageSize(percentage, ratio, 0);
    }

    public static ImageSize getImageSize(int percentage, float ratio, int reduceWidthBy) {
        // The percentage step uses integer math before the cast. A 1080 px screen at 50% gives
        // 540; with a 20 px margin, (540 - 20) * 0.8 = 416 wide, and a ratio of 0.75 gives 312
        // high.
        final float width = ((float) (Utility.getScreenWidth() * percentage / 100) - (float) Utility
                .dpToPixed(reduceWidthBy)) * SIZE_RATIO;
        return new ImageSize((int) width, (int) (ratio * width));
    }

    public static String getImageModifiedUrl(String imgUrl, int percentage, float ratio, int reduceWidthBy) {
        return getImageModifiedUrl(imgUrl, percentage, ratio, reduceWidthBy, false);
    }

    public static String getImageModifiedUrl(String imgUrl, int percentage, float ratio, int reduceWidthBy, boolean hasCrop) {
        if (imgUrl == null) {
            return null;
        }
        // Removes these substrings wherever they appear in the URL before the new size parameters
        // are appended.
        imgUrl = imgUrl.replace("-600x0", "");
        imgUrl = imgUrl.replace("-300x0", "");
        final float width = ((float) (Utility.getScreenWidth() * percentage / 100) - (float) Utility.dpToPixed(reduceWidthBy)) * SIZE_RATIO;
        // The pattern always ends in "&", followed by "zc=2" when hasCrop is set; otherwise the
        // URL ends with a bare "&". Locale.UK keeps the numbers in ASCII digits.
        return String.format(Locale.UK, "%s%s&w=%d&h=%d&%s", AnalyticsApplication.getInstance().getString(R.string.IMG_BASE_URL), imgUrl, (int) width, (int) (ratio * width), hasCrop ? "zc=2"
                : "");
    }

    public static String getImageModifiedFixedSize(String imgUrl, int width, int height) {
        if (imgUrl == null) {
            return null;
        }
        // Width and height here are dp values converted directly, with no percentage step or
        // SIZE_RATIO scaling.
        return String.format(Locale.UK, "%s%s&w=%d&h=%d", AnalyticsApplication.getInstance().getString(R.string.IMG_BASE_URL), imgUrl, Utility.dpToPixed(width), Utility.dpToPixed(height));

    }

    public static String getImageModifiedUrl(String imgUrl, int percentage, float ratio) {
        return getImageModifiedUrl(imgUrl, percentage, ratio, 0);
    }

    public static class ImageSize {
        int width;
        int height;

        public ImageSize(int width, int height) {
            super();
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
}
