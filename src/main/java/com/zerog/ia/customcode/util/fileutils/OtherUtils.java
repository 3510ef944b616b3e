package com.zerog.ia.customcode.util.fileutils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers for custom code classes.
 */
public class OtherUtils {

    /**
     * Copies a resource of the installer to a file, and leaves the file executable so that it can
     * be run right after.
     */
    public static void extractResourceFromInstaller(String resource, String file) throws IOException {
        try (InputStream in = OtherUtils.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no installer resource " + resource);
            }
            Files.copy(in, new File(file).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        new File(file).setExecutable(true);
    }
}
