// Stand-in for the hot-patch library's redirect (not served): a patch installed on a class's
// static changeQuickRedirect field answers for the methods it supports.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodId, Object[] args);

    Object accessDispatch(String methodId, Object[] args);
}
