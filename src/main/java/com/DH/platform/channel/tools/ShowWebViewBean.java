/*
 * Holds the display options and listener for showing a web page. Instances are made through the
 * nested ShowWebviewBeanBuilder, whose private-constructor copy sets every field at once. The
 * setters allow changes after building.
 */
package com.dh.platform.channel.tools;

public class ShowWebViewBean {
    /**
     * All four flags default to true, and useX5webview defaults to false.
     */
    private boolean needBottomBar = true, isLandScape = true, showRefreshBtn = true, showBackFowardBtn = true;
    private String url = "";
    private boolean useX5webview = false;

    private MessageListener listener = null;

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUseX5webview() {
        return useX5webview;
    }

    public void setUseX5webview(boolean useX5webview) {
        this.useX5webview = useX5webview;
    }

    public boolean isNeedBottomBar() {
        return needBottomBar;
    }

    public void setNeedBottomBar(boolean needBottomBar) {
        this.needBottomBar = needBottomBar;
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public boolean isShowRefreshBtn() {
        return showRefreshBtn;
    }

    public void setShowRefreshBtn(boolean showRefreshBtn) {
        this.showRefreshBtn = showRefreshBtn;
    }

    public boolean isShowBackFowardBtn() {
        return showBackFowardBtn;
    }

    public void setShowBackFowardBtn(boolean showBackFowardBtn) {
        this.showBackFowardBtn = showBackFowardBtn;
    }

    /**
     * Mirrors the bean's fields and defaults. The constructor sets url, needBottomBar and
     * isLandScape, and each chainable setter returns this so calls can be linked before build().
     */
    public static class ShowWebviewBeanBuilder {
        private String url = "";
        private boolean useX5webview = false;
        private boolean needBottomBar = true, isLandScape = true, showRefreshBtn = true, showBackFowardBtn = true;

        private MessageListener listener = null;

        public ShowWebviewBeanBuilder(String url, boolean needBottomBar, boolean isLandScape) {
            this.url = url;
            this.needBottomBar = needBottomBar;
            this.isLandScape = isLandScape;
        }

        public ShowWebviewBeanBuilder setListener(MessageListener listener) {
            this.listener = listener;
            return this;
        }

        public ShowWebviewBeanBuilder useX5Webview(boolean use) {
            this.useX5webview = use;
            return this;
        }

        public ShowWebviewBeanBuilder showRrefreshBtn(boolean show) {
            this.showRefreshBtn = show;
            return this;
        }

        public ShowWebviewBeanBuilder showBackFowardBtn(boolean show) {
            this.showBackFowardBtn = show;
            return this;
        }


        /**
         * Each call returns a new bean from the builder's current values, so one builder can
         * produce several beans.
         */
        public ShowWebViewBean build() {
            return new ShowWebViewBean(this);
        }
    }

    /**
     * The constructor is private, so instances come only from the builder. The listener reference
     * is shared with the builder, not copied.
     */
    private ShowWebViewBean(ShowWebviewBeanBuilder builder) {
        this.needBottomBar = builder.needBottomBar;
        this.isLandScape = builder.isLandScape;
        this.showRefreshBtn = builder.showRefreshBtn;
        this.showBackFowardBtn = builder.showBackFowardBtn;
        this.url = builder.url;
        this.useX5webview = builder.useX5webview;
        this.listener = builder.listener;
    }
}
