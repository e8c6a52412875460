/*
 * Loads the system partition's build.prop into a Properties object and answers key lookups from
 * it, returning the supplied default for absent keys. getInstance rereads the file on every call
 * and throws IOException when it cannot be read.
 */
package com.fc.clock.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildPropReader {
    private final Properties properties = new Properties();

    private BuildPropReader() throws IOException {
        File file = new File(Environment.getRootDirectory(), "build.prop");
        InputStream inputStream = new FileInputStream(file);
        properties.load(inputStream);
        inputStream.close();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }

    public static BuildPropReader getInstance() throws IOException {
        return new BuildPropReader();
    }
}
