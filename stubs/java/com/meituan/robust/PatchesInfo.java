// Stand-in for the hot-patch library (not served): the class in a patch that lists what it patches.
package com.meituan.robust;

import java.util.List;

public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
