/*
 * Stand-in for Firebase Remote Config, which no registry serves here: getInstance() and
 * getString(key) only. The values come from remote_config.properties at the root of stubs/; they
 * point the upload hosts at the upload stand-in (uploadserver.UploadServer) on this machine.
 */
package com.google.firebase.remoteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        // A missing remote_config.properties makes load throw NullPointerException here; Firebase
        // takes its values from fetched and activated config, not from a file.
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** The value for key, or "" when there is none. */
    public String getString(String key) {
        return values.getProperty(key, "");
    }
}
