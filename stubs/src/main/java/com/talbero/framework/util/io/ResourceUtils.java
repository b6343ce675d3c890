/*
 * Stand-in for the host framework's ResourceUtils (the host can't be had; see README): a path is
 * a file relative to the working directory if one exists there, else a Spring resource location
 * (classpath:, file:, URL, or a class path entry).
 */
package com.talbero.framework.util.io;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static Resource loadResource(String inPath) {
        Resource file = new FileSystemResource(inPath);
        return file.exists() ? file : new DefaultResourceLoader().getResource(inPath);
    }
}
