package com.chuanglan.shanyan_sdk;

public final class R {
  private R() {}

  public static final class anim {
    public static final int umcsdk_anim_loading = 0x7f0a0048;

    private anim() {}
  }

  public static final class drawable {
    public static final int umcsdk_check_image = 0x7f04037e;

    public static final int umcsdk_load_dot_white = 0x7f04037f;

    public static final int umcsdk_login_btn_bg = 0x7f040380;

    public static final int umcsdk_mobile_logo = 0x7f040381;

    public static final int umcsdk_return_bg = 0x7f040382;

    public static final int umcsdk_shanyan_authbackground = 0x7f040383;

    public static final int umcsdk_shanyan_btn_normal = 0x7f040384;

    public static final int umcsdk_shanyan_btn_press = 0x7f040385;

    public static final int umcsdk_shanyan_loading_bg = 0x7f040386;

    public static final int umcsdk_shanyan_progress_anim = 0x7f040387;

    public static final int umcsdk_shanyan_progress_bar_states = 0x7f040388;

    public static final int umcsdk_uncheck_image = 0x7f040389;

    private drawable() {}
  }

  public static final class id {
    public static final int shanyan_view_authority_finish = 0x7f05053b;

    public static final int shanyan_view_baseweb_webview = 0x7f05053c;

    public static final int shanyan_view_bt_one_key_login = 0x7f05053d;

    public static final int shanyan_view_identify_tv = 0x7f05053e;

    public static final int shanyan_view_loading = 0x7f05053f;

    public static final int shanyan_view_loading_parent = 0x7f050540;

    public static final int shanyan_view_log_image = 0x7f050541;

    public static final int shanyan_view_login_boby = 0x7f050542;

    public static final int shanyan_view_login_layout = 0x7f050543;

    public static final int shanyan_view_navigationbar_back = 0x7f050544;

    public static final int shanyan_view_navigationbar_back_root = 0x7f050545;

    public static final int shanyan_view_navigationbar_include = 0x7f050546;

    public static final int shanyan_view_navigationbar_title = 0x7f050547;

    public static final int shanyan_view_onkeylogin_loading = 0x7f050548;

    public static final int shanyan_view_privacy_checkbox = 0x7f050549;

    public static final int shanyan_view_privacy_checkbox_rootlayout = 0x7f05054a;

    public static final int shanyan_view_privacy_include = 0x7f05054b;

    public static final int shanyan_view_privacy_layout = 0x7f05054c;

    public static final int shanyan_view_privacy_text = 0x7f05054d;

    public static final int shanyan_view_shanyan_navigationbar_root = 0x7f05054e;

    public static final int shanyan_view_shanyan_privacy_rootlayout = 0x7f05054f;

    public static final int shanyan_view_slogan = 0x7f050550;

    public static final int shanyan_view_tv_per_code = 0x7f050551;

    private id() {}
  }

  public static final class layout {
    public static final int layout_shanyan_loading_item = 0x7f060180;

    public static final int layout_shanyan_login = 0x7f060181;

    public static final int layout_shanyan_navigationbar_item = 0x7f060182;

    public static final int layout_shanyan_privacy = 0x7f060183;

    public static final int layout_shanyan_privacy_item = 0x7f060184;

    private layout() {}
  }
}
