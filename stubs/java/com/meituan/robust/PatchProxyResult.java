// Stand-in for the hot-patch library (not served): the value a patch returned.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;

    public PatchProxyResult(Object result) {
        this.result = result;
    }
}
