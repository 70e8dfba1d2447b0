/*
 * Finds class names under a package by scanning the installed app's dex files. The scan and its
 * checked exceptions come from ARouter's ClassUtils and pass straight to the caller.
 */
package com.quavafen.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the classes of the app's code by package.
 */
public final class ClassScanUtils {

    private ClassScanUtils() {
    }

    /**
     * Returns the names of the classes in packageName and in its subpackages, read from the app's
     * dex files through ARouter's ClassUtils.
     */
    public static Set<String> getClassNamesInPackage(Context context, String packageName)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        Set<String> classNames = new HashSet<>();
        // For packageName "a.b", the names "a.b.C" and "a.b.c.D" are kept and "a.bx.E" is not; a
        // new set is built on every call.
        for (String className : ClassUtils.getFileNameByPackageName(context, packageName)) {
            // ClassUtils matches a plain prefix, so a sibling such as "<package>xyz" is dropped.
            if (className.startsWith(packageName + ".")) {
                classNames.add(className);
            }
        }
        return classNames;
    }
}
