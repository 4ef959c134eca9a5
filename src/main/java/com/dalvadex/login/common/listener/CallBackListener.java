/*
 * Lets a page ask its host to add or replace a fragment, optionally hiding the current one, go
 * back, switch views by an integer key, or finish with a success flag.
 */
package com.dalvadex.login.common.listener;

import com.dalvadex.common.base.BaseFragment;

/***
 *  个别弹窗页面回调处理
 */
public interface CallBackListener {
    //切换Fragment
    void onAddFragment(BaseFragment fragment, boolean hideCurrent);

    void onFinish(boolean success);

    void onBackPress();

    void onChangeView(int key);
    //替换 Fragment
    void onReplaceFragment(BaseFragment fragment, boolean hideCurrent);
}
