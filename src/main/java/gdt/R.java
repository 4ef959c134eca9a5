package gdt;

public final class R {
    public static final class anim {
        public static final int download_confirm_dialog_slide_right_in = 0x7f0a0024;
        public static final int download_confirm_dialog_slide_up = 0x7f0a0025;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int download_confirm_background_confirm = 0x7f0401aa;
        public static final int download_confirm_background_landscape = 0x7f0401ab;
        public static final int download_confirm_background_portrait = 0x7f0401ac;
        public static final int ic_download_confirm_close = 0x7f0401b8;

        private drawable() {
        }
    }

    public static final class id {
        public static final int download_confirm_close = 0x7f0501b6;
        public static final int download_confirm_confirm = 0x7f0501b7;
        public static final int download_confirm_content = 0x7f0501b8;
        public static final int download_confirm_holder = 0x7f0501b9;
        public static final int download_confirm_progress_bar = 0x7f0501ba;
        public static final int download_confirm_reload_button = 0x7f0501bb;
        public static final int download_confirm_root = 0x7f0501bc;

        private id() {
        }
    }

    public static final class layout {
        public static final int download_confirm_dialog = 0x7f060081;

        private layout() {
        }
    }

    public static final class style {
        public static final int DownloadConfirmDialogAnimationRight = 0x7f0900b2;
        public static final int DownloadConfirmDialogAnimationUp = 0x7f0900b3;
        public static final int DownloadConfirmDialogFullScreen = 0x7f0900b4;

        private style() {
        }
    }

    private R() {
    }
}
