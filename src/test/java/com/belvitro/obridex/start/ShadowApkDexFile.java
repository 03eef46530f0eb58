package com.belvitro.obridex.start;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's dex listing under Robolectric. On a device ARouter 1.5.2 (without its Gradle plugin) finds its
 * route table by opening the APK's dex files ({@code ClassUtils.getFileNameByPackageName}: {@code new
 * DexFile(applicationInfo.sourceDir)}, {@code loadDex(...)} for secondary dex zips, then {@code entries()}) and
 * keeping the class names under {@code com.alibaba.android.arouter.routes}. On the JVM there is no dex, so this
 * shadow answers {@code entries()} with the classes of that package the test class path holds (the app's
 * {@code ARouter$$Root$$app}, its groups, and ARouter's own {@code arouterapi} table), the way the APK's dex
 * would list them. Use it with {@code @Config(shadows = ShadowApkDexFile.class)}.
 */
@Implements(DexFile.class)
public class ShadowApkDexFile {

    /** The package whose classes ARouter asks the dex for. */
    public static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";

    private String fileName;

    @Implementation
    protected void __constructor__(String fileName) {
        this.fileName = fileName;
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return ReflectionHelpers.callConstructor(DexFile.class, ClassParameter.from(String.class, sourcePathName));
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classNames(ROUTES_PACKAGE));
    }

    @Implementation
    protected String getName() {
        return fileName;
    }

    @Implementation
    protected void close() {
    }

    /** The names of the classes of one package (not its sub-packages) found on the class path, sorted. */
    public static TreeSet<String> classNames(String packageName) {
        String folder = packageName.replace('.', '/') + "/";
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = ShadowApkDexFile.class.getClassLoader().getResources(folder);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    if (files != null) {
                        for (File f : files) {
                            addClass(names, folder + f.getName());
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            String entry = e.nextElement().getName();
                            if (entry.startsWith(folder) && entry.indexOf('/', folder.length()) < 0) {
                                addClass(names, entry);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static void addClass(TreeSet<String> names, String path) {
        if (path.endsWith(".class")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
