/*
 * Builds a chain of protocol handlers from the classes in the handle package and sends each URL
 * launch to the head of that chain. loadHandlers scans the package and keeps public classes whose
 * direct superclass is BaseModuleProtocolHandle. It creates each one with its no-argument
 * constructor and links it to the previous one through setNextLaunchHandle. The head is static, so
 * launch returns false until loadHandlers has linked at least one handler.
 */
package com.quavafen.web.protocol;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quavafen.base.utils.ClassScanUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Set;

import unnamed.ProtocolLauncher;

public class ProtocolDispatcher extends ProtocolLauncher{
    /**
     * Head of the chain, shared by every dispatcher instance; it is set once by the first handler
     * that loadHandlers accepts.
     */
    private static LaunchHandle firstHandler;

    @Override
    public boolean launch(Context context, String url) {
        if (firstHandler == null) {
            return false;
        }
        // Only the head is called here; passing the URL further along the chain is up to each
        // handler's doLaunch.
        return firstHandler.doLaunch(context, url);
    }

    /**
     * 扫描 handle 包下继承 BaseModuleProtocolHandle 的类，实例化后串成处理链
     */
    public static void loadHandlers(Context context) {
        try {
            Set<String> classes = ClassScanUtils.getClassNamesInPackage(context, "com.quavafen.web.handle");
            LaunchHandle previousHandler = null;
            for (String className : classes) {
                Class cls = Class.forName(className);
                if (cls.isInterface()) {
                    continue;
                }

                if(cls.getSuperclass() == null){
                    continue;
                }

                final int modifier = cls.getModifiers();
                // The modifiers must equal one of four exact combinations, so abstract, non-public
                // or otherwise flagged classes are skipped; e.g. PUBLIC|ABSTRACT (1|1024) matches
                // none.
                if (!((modifier == Modifier.PUBLIC) || (modifier == (Modifier.FINAL | Modifier.PUBLIC))
                        || (modifier == (Modifier.STATIC | Modifier.FINAL | Modifier.PUBLIC)) || (modifier == (Modifier.STATIC | Modifier.PUBLIC)))) {
                    continue;
                }

                // Only direct subclasses are accepted; a class extending a subclass of
                // BaseModuleProtocolHandle is skipped.
                if (cls.getSuperclass() == null || !cls.getSuperclass().equals(BaseModuleProtocolHandle.class)) {
                    continue;
                }

                // Needs a public no-argument constructor; without one, NoSuchMethodException ends
                // the whole scan.
                Object obj = Class.forName(className).getConstructor().newInstance();
                LaunchHandle launchHandle = (LaunchHandle) obj;

                // Chain order follows the iteration order of the scanned class Set.
                if (firstHandler == null) {
                    firstHandler = launchHandle;
                } else {
                    if (previousHandler != null) {
                        previousHandler.setNextLaunchHandle(launchHandle);
                    }
                }
                previousHandler = launchHandle;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
