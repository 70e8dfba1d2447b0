/*
 * Replaces ClassUtils.getFileNameByPackageName with a walk of the class path. Every directory that
 * holds the package is walked recursively, and each .class file found becomes a fully qualified
 * class name.
 */
package com.quavafen.flashlamp;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Test host stand-in for ARouter's dex scan: the classes of a package and its subpackages, read from
 * the class path (Robolectric has no APK dex files), as ClassUtils lists them on a device.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        // The dotted package becomes a resource path, and getResources gives one URL for each
        // class path root that contains it.
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL u = dirs.nextElement();
            // Only directory roots are walked; a package found inside a jar has a jar URL and adds
            // nothing.
            if ("file".equals(u.getProtocol())) {
                collect(new File(u.toURI()), packageName, names);
            }
        }
        return names;
    }

    private static void collect(File dir, String packageName, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            String n = f.getName();
            if (f.isDirectory()) {
                collect(f, packageName + "." + n, names);
            } else if (n.endsWith(".class")) {
                // Drops the 6 characters of ".class": Foo$1.class in pkg becomes pkg.Foo$1, so
                // nested and anonymous classes are listed too.
                names.add(packageName + "." + n.substring(0, n.length() - 6));
            }
        }
    }
}
