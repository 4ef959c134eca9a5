package com.dh.start;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start: `./start [--set name=value]... [-Dname=value]... [--app class] [--launcher class] [script]`.
 * Runs the program in Robolectric as a device would (StartSession), with the manifest's meta-data
 * changed by each --set, so that another channel of a kind is chosen without a rebuild; --app and
 * --launcher name another channel package's Application and splash.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        Map<String, String> settings = new LinkedHashMap<>();
        String script = null;
        String app = null;
        String launcher = null;
        for (int i = 0; i < args.length; i++) {
            if ("--set".equals(args[i]) && i + 1 < args.length) {
                String[] kv = args[++i].split("=", 2);
                settings.put(kv[0], kv.length > 1 ? kv[1] : "");
            } else if ("--app".equals(args[i]) && i + 1 < args.length) {
                app = args[++i];
            } else if ("--launcher".equals(args[i]) && i + 1 < args.length) {
                launcher = args[++i];
            } else if (args[i].startsWith("-D") && args[i].contains("=")) { // a system property, e.g. the stand-in server's
                System.setProperty(args[i].substring(2, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            } else {
                script = args[i];
            }
        }
        File base = new File(System.getProperty("start.dir", "target/start"));
        base.mkdirs();
        File manifest = new File(base, "AndroidManifest.xml");
        String xml = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        if (app != null) {
            xml = xml.replaceFirst("(<application\\s+android:name=\")[^\"]*", "$1" + app);
        }
        if (launcher != null) {
            xml = xml.replaceFirst("(<activity\\s+android:name=\")[^\"]*(\"(?:(?!</activity>|<activity)[\\s\\S])*android.intent.category.LAUNCHER)", "$1" + launcher + "$2");
        }
        Files.write(manifest.toPath(), withMetaData(xml, settings).getBytes(StandardCharsets.UTF_8));
        // Robolectric reads the manifest from the resource package: the settings need one of their own.
        String apk = new File("target/resources.ap_").getCanonicalPath();
        if (!settings.isEmpty() || app != null || launcher != null) {
            apk = new File(base, "resources.ap_").getCanonicalPath();
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                    "-M", manifest.getPath(), "-S", "src/main/res", "-A", "src/main/assets",
                    "-S", "target/aar/constraint-layout/res", "-S", "target/aar/recyclerview-v7/res", // the same as the build's (pom.xml)
                    "-S", "target/aar/appcompat-v7/res", "-S", "target/aar/support-compat/res", "-S", "target/aar/alipaysdk-android/res",
                    "-I", System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk"),
                    "-F", apk).inheritIO().start();
            if (aapt.waitFor() != 0) {
                throw new IllegalStateException("aapt could not package the settings");
            }
        }
        File config = new File(base, "cfg/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        String cwd = new File(".").getCanonicalPath();
        Files.write(config.toPath(), ("android_merged_manifest=" + manifest.getCanonicalPath() + "\n"
                + "android_merged_assets=" + cwd + "/src/main/assets\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.DH.ProjectB\n").getBytes(StandardCharsets.UTF_8));
        if (script != null) {
            System.setProperty("start.script", script);
        }
        // The stand-in server is up before the program starts: the Application calls it at once.
        com.dh.stubserver.StubServer.ensureStarted();
        System.setProperty("start.server", com.dh.stubserver.StubServer.baseUrl());
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The manifest with each setting as meta-data: an existing entry's value replaced, a new one added. */
    static String withMetaData(String xml, Map<String, String> settings) {
        for (Map.Entry<String, String> e : settings.entrySet()) {
            Pattern entry = Pattern.compile("(<meta-data\\s+android:name=\"" + Pattern.quote(e.getKey())
                    + "\"\\s+android:value=\")[^\"]*(\")");
            Matcher m = entry.matcher(xml);
            // as XML text that aapt reads back as given (it takes a backslash as an escape)
            String text = e.getValue().replace("\\", "\\\\").replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            String value = Matcher.quoteReplacement(text);
            if (m.find()) {
                xml = m.replaceFirst("$1" + value + "$2");
            } else {
                xml = xml.replaceFirst("</application>", Matcher.quoteReplacement("    <meta-data android:name=\""
                        + e.getKey() + "\" android:value=\"" + text + "\" />\n    </application>"));
            }
        }
        return xml;
    }
}
