package com.lorradex.request;

/** One ad request: its placement (rit), how many ads, the app and extras, and the state of the ad slot that shows it. */
public class AdRequest {
    public final String rit;
    public final int adCount;
    public final String pkgName;
    public final String extra;
    /** The scene (placement kind) the request was made for; 0 when it carried none. */
    public int sceneId;
    /** The ad slot the answer shows in; null until there is one. */
    public SlotState adapter;
    /** The kind of ad asked for; 0 when the request does not say. */
    public int adType;

    public AdRequest(String rit, int adCount, String pkgName, String extra) {
        this.rit = rit;
        this.adCount = adCount;
        this.pkgName = pkgName;
        this.extra = extra;
    }

    public String getRit() {
        return rit;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getExtra() {
        return extra;
    }

    public int getAdType() {
        return adType;
    }

    public int getSceneId() {
        return sceneId;
    }

    /** The ad slot: where it is (position id), how it is driven (mode 1: by the host's main flow), and whether it shows, may be clicked and was. */
    public static class SlotState {
        public final String posId;
        public final int mode;
        public volatile boolean shown;
        public volatile boolean clickable = true;
        public volatile boolean clicked;

        public SlotState(String posId, int mode) {
            this.posId = posId;
            this.mode = mode;
        }

        public String getPosId() {
            return posId;
        }

        public int getMode() {
            return mode;
        }

        public boolean isShown() {
            return shown;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }
}
