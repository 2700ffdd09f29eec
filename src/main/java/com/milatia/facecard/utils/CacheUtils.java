/*
 * Serializable file cache with one instance per directory string, kept in a static map; put writes
 * a key's object with Java serialization to a file in that directory and getSerializable reads it
 * back, both locking the instance.
 */
package com.milatia.facecard.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个 key 一个文件，存放序列化的对象
 */
public class CacheUtils {

    /**
     * Guarded by the static synchronized getInstance; the same dir string always returns the same
     * instance.
     */
    private static final Map<String, CacheUtils> instances = new HashMap<>();

    private final File cacheDir;

    public static synchronized CacheUtils getInstance(String dir) {
        CacheUtils cache = instances.get(dir);
        if (cache == null) {
            cache = new CacheUtils(new File(dir));
            instances.put(dir, cache);
        }
        return cache;
    }

    private CacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The file name is the decimal hashCode of the key, so key "a" is stored in a file named "97".
     */
    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Serializable value) {
        // An existing file for the key is overwritten; write failures are only logged.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            LogUtils.i("CacheUtils put " + key, e);
        }
    }

    /**
     * @return 缓存的对象，没有或读不出时为 null
     */
    public synchronized Object getSerializable(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.i("CacheUtils getSerializable " + key, e);
            return null;
        }
    }
}
