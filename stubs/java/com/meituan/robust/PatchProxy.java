// Stand-in for the hot-patch library (not served): a method asks here first, and runs its own
// body when no patch is installed (null) or the patch does not support it.
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null) {
            return null;
        }
        Object[] params = new Object[(args == null ? 0 : args.length) + 1];
        params[0] = isStatic ? null : current;
        if (args != null) {
            System.arraycopy(args, 0, params, 1, args.length);
        }
        if (!redirect.isSupport(methodId, params)) {
            return null;
        }
        return new PatchProxyResult(redirect.accessDispatch(methodId, params));
    }
}
