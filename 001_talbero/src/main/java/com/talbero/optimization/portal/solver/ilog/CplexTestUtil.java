package com.talbero.optimization.portal.solver.ilog;

import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * Loading DLL during the unit test.
 */
public class CplexTestUtil  {

    private static final String[] WINDOWS_NATIVE_LIBRARIES = {
        "oplb"
    };
    private static final String[] LINUX_NATIVE_LIBRARIES   = {
        "oplb"
    };

    /**
     * Load DLLs that are necessary for using CPLEX. Ignore any non-loading.
     */
    static public void loadNeededLibraries() {

        // The path must be extended before loadLibrary runs, so the native folder is included in
        // the search.
        updateLibraryPath();

        String[] libraries;
        
        if ( isWindowsOS() ) {
            libraries = WINDOWS_NATIVE_LIBRARIES;
        }
        else {
            // for linux and mac
            libraries = LINUX_NATIVE_LIBRARIES;
        }

        for (String libraryName : libraries) {
            try {
                LOGGER.debug("Loading dll [" + libraryName + "]");
                // The name is mapped to the platform file, e.g. oplb.dll on Windows or liboplb.so
                // on Linux.
                System.loadLibrary(libraryName);
            } catch (Exception | UnsatisfiedLinkError e) {
                // A failed load is only logged and the remaining libraries are still attempted.
                LOGGER.error("Exception loading dll [" + libraryName + "] : " + e.getMessage());
            }
        }
    }

    /**
     * Updates the java.library.path to include the cplex dll in application root platform native library folder.
     * Use with caution
     */
    private static void updateLibraryPath() {
        // The path is relative to the working directory, e.g. "../optimization/native/lib64" on a
        // 64-bit JVM.
        String libraryPath = "../optimization/native/";
        if(isJVM64Bit()) {
            libraryPath += "lib64";
        } else {
            libraryPath += "lib32";
        }

        String currentPath = System.getProperty("java.library.path");
        LOGGER.info("java.library.path=" + currentPath);
        // The contains check keeps repeated calls, such as one per test, from adding the entry
        // again.
        if (!currentPath.contains(libraryPath)) {
            if (isWindowsOS()) {
                // Windows uses ';' and puts the folder first in the search. Other systems use ':'
                // and put it last.
                System.setProperty("java.library.path", libraryPath + ";" + currentPath);
            } else {
                System.setProperty("java.library.path", currentPath + ":" + libraryPath);
            }
            String updatedPath = System.getProperty("java.library.path");
            LOGGER.info("updated java.library.path=" + updatedPath);

            // Reset the cached library paths so that the updated property is read again
            try {
                // ClassLoader caches the parsed path in sys_paths. Clearing it makes the next
                // loadLibrary read the property again. If the field is absent, the exception is
                // ignored and the new property may go unused.
                Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
                sysPathsField.setAccessible(true);
                sysPathsField.set(null, null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // Ignore any errors as this may work anyway
            }
        }
    }

    static boolean isWindowsOS() {
        String os = System.getProperty("os.name").toLowerCase();
        return (os.contains("windows"));
    }

    static boolean isJVM64Bit() {
        // On HotSpot JVMs the property is "64" or "32".
        String model = System.getProperty("sun.arch.data.model");
        return (model.contains("64"));
    }

    private static final Logger LOGGER = Logger.getLogger(CplexTestUtil.class);
}
