/*
 * Loads the properties of one file in dir when constructed and answers lookups from that in-memory
 * copy. If the path is missing, is a directory or cannot be read, the copy stays empty and every
 * lookup gives null.
 */
package com.velvera.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads one properties file; a missing file or key gives null.
 */
public class ConfigAccessor {
    private Properties properties = new Properties();

    public ConfigAccessor(String dir, String filename) {
        File f = new File(dir, filename);
        if (f.isFile()) {
            // try-with-resources closes the stream even when load throws.
            try (FileInputStream in = new FileInputStream(f)) {
                properties.load(in);
            } catch (IOException ex) {
            }
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
