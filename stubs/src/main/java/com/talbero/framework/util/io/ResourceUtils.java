/*
 * Stand-in for the host framework's ResourceUtils (the host can't be had; see README): a path is
 * a file relative to the working directory if one exists there, else a Spring resource location
 * (classpath:, file:, URL, or a class path entry); null where neither is there.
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
        if (file.exists()) {
            return file;
        }
        Resource resource = new DefaultResourceLoader().getResource(inPath);
        return resource.exists() ? resource : null;
    }
}
