package com.velrilio.sdk.natives;

/**
 * How a native ad's video plays: cover, progress bar, user control, detail page.
 */
public class WMVideoOption {
    private final boolean needCoverImage;
    private final boolean needProgressBar;
    private final boolean enableUserControl;
    private final boolean enableDetailPage;

    public WMVideoOption(boolean needCoverImage, boolean needProgressBar, boolean enableUserControl, boolean enableDetailPage) {
        this.needCoverImage = needCoverImage;
        this.needProgressBar = needProgressBar;
        this.enableUserControl = enableUserControl;
        this.enableDetailPage = enableDetailPage;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public boolean isEnableUserControl() {
        return enableUserControl;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }
}
