package com.velrilio.sdk.common.annotation;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a plugin's class table and loads its classes. The table is text, a line each:
 * {@code id=class.Name} for a class, {@code group.index=class.Name} for a class of a group; blank
 * lines and lines starting with # are skipped.
 */
public final class Auto {
    private Auto() {
    }

    public static void loadClasses(String path, ClassLoader loader,
                                   Map<Integer, Map<Integer, Class<?>>> nestedClassMap,
                                   Map<Integer, Class<?>> classMap) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.isEmpty() || line.startsWith("#") || eq <= 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                Class<?> clazz = Class.forName(line.substring(eq + 1).trim(), false, loader);
                int dot = key.indexOf('.');
                if (dot > 0) {
                    int group = Integer.parseInt(key.substring(0, dot));
                    Map<Integer, Class<?>> members = nestedClassMap.get(group);
                    if (members == null) {
                        members = new HashMap<>();
                        nestedClassMap.put(group, members);
                    }
                    members.put(Integer.parseInt(key.substring(dot + 1)), clazz);
                } else {
                    classMap.put(Integer.parseInt(key), clazz);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("plugin class table unreadable: " + path, e);
        }
    }
}
