// Stand-in for the hot-patch library (not served): fetches the patch list, makes each patch ready,
// verifies it, loads its classes from the patch file and sets each patched class's static
// changeQuickRedirect to its patch class, so the app's methods are answered by the patch. On the
// JVM a patch's classes.dex (the code its signature covers) is a jar of the patch's .class files.
package com.meituan.robust;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class PatchExecutor extends Thread {
    public interface PatchExecuteListener {
        void onPatchExecute(boolean result);
    }

    protected final Context context;
    protected final PatchManipulate patchManipulate;
    protected final RobustCallBack robustCallBack;
    protected final ClassLoader classLoader;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallBack, ClassLoader classLoader) {
        this.context = context;
        this.patchManipulate = patchManipulate;
        this.robustCallBack = robustCallBack;
        this.classLoader = classLoader;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            robustCallBack.onPatchListFetched(patches != null, true, patches);
            if (patches == null) {
                return;
            }
            for (Patch p : patches) {
                if (p.isAppliedSuccess()) {
                    continue;
                }
                boolean ready = patchManipulate.ensurePatchExist(p);
                robustCallBack.onPatchFetched(ready, true, p);
                boolean ok = ready && patchManipulate.verifyPatch(context, p) && (p.isOnlySo() || patch(p));
                p.setAppliedSuccess(ok);
                robustCallBack.onPatchApplied(ok, p);
            }
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }

    /** Loads one patch; true when every class it names was patched. */
    protected boolean patch(Patch p) {
        try {
            File file = new File(p.getTempPath());
            if (!file.isFile()) {
                robustCallBack.logNotify("patch file missing: " + file, "PatchExecutor.patch");
                return false;
            }
            File dex = new File(file.getPath() + ".dex.jar");
            try (ZipFile zip = new ZipFile(file)) {
                Files.copy(zip.getInputStream(zip.getEntry("classes.dex")), dex.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            ClassLoader app = classLoader != null ? classLoader : PatchExecutor.class.getClassLoader();
            ClassLoader patchLoader = new URLClassLoader(new URL[]{dex.toURI().toURL()}, app);
            PatchesInfo info = (PatchesInfo) patchLoader.loadClass(p.getPatchesInfoImplClassFullName()).newInstance();
            List<PatchedClassInfo> classes = info.getPatchedClassesInfo();
            if (classes == null || classes.isEmpty()) {
                return false;
            }
            List<PatchedClassInfo> done = new ArrayList<>();
            for (PatchedClassInfo c : classes) {
                Class<?> target = app.loadClass(c.patchedClassName.trim());
                Field f = target.getDeclaredField("changeQuickRedirect");
                f.setAccessible(true);
                f.set(null, patchLoader.loadClass(c.patchClassName.trim()).newInstance());
                done.add(c);
            }
            p.setPatchedClasses(done);
            return done.size() == classes.size();
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.patch " + p.getName());
            return false;
        }
    }
}
