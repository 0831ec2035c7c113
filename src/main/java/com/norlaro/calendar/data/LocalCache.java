/*
 * Stores each value in its own file, named from the key. getString and putString handle UTF-8
 * text, while put and getAsObject use Java serialization, so a value must be read with the getter
 * that matches how it was written. Every public method is synchronized on the one shared instance,
 * so reads and writes within the process don't interleave. Write errors are printed and dropped.
 */
package com.norlaro.calendar.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * The app's disk cache of server answers: one file per key under the cache directory, holding text
 * or a serialized object. A key never written, or a file that can't be read, gives null.
 */
public final class LocalCache {

    private static LocalCache instance;

    private final File dir;

    private LocalCache(Context context) {
        dir = new File(context.getCacheDir(), "local_cache");
    }

    public static synchronized LocalCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocalCache(context.getApplicationContext());
        }
        return instance;
    }

    private File file(String key) {
        // Example: key "ab" has hashCode 3105, which gives file "c21_2". Two keys with the same
        // hash and length share a file, so the later write replaces the earlier one.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public synchronized String getString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The size is taken up front. If the file turns out shorter, the loop stops early and
            // only the bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void putString(String key, String value) {
        // Creates the cache folder on first write. Its result is ignored; if the folder is
        // missing, that surfaces as the IOException caught below.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
