/*
 * Keeps app settings in one static Properties table filled by init from the raw config resource,
 * read through get, getBool and getInt, and changed in memory by set; init must run before any
 * read, since until then every lookup sees an empty table. saveFile and getFileContent do not
 * touch that table: they write a string into a private app file and read it back as UTF-8 text cut
 * after its last closing brace.
 */
package com.selvomex.bbcommunity.utils;

import android.content.Context;

import com.selvomex.bbcommunity.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public class ConfigHelper {
    private static final String TAG = "ConfigHelper";

    /**
     * Shared by every static method; set changes only this in-memory copy, never the raw resource,
     * so its changes last only while the process runs.
     */
    private static final Properties MATERIAL_PROPERTIES = new Properties();

    public static void init(Context context) {
        InputStream assetsStream = context.getResources().openRawResource(R.raw.config);
        try {
            // A load failure is only logged, leaving the table as it was; calling init again
            // re-reads the resource and overwrites the keys that appear in it.
            MATERIAL_PROPERTIES.load(new InputStreamReader(assetsStream, "UTF-8"));
        } catch (IOException e) {
            YLog.E(TAG, "IOException was caught while loading properties. Message : " + e.getMessage());
        }
    }

    public static String get(String key, String defaultValue) {
        return MATERIAL_PROPERTIES.getProperty(key, defaultValue);
    }

    public static String get(String key) {
        return MATERIAL_PROPERTIES.getProperty(key);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key or any
     * other text reads as false.
     */
    public static boolean getBool(String key) {
        return Boolean.parseBoolean(MATERIAL_PROPERTIES.getProperty(key));
    }

    /**
     * A missing key passes null to Integer.parseInt, which throws NumberFormatException, as does
     * non-numeric text such as "ten".
     */
    public static int getInt(String key) {
        return Integer.parseInt(MATERIAL_PROPERTIES.getProperty(key));
    }

    public static void set(String key, String value) {
        MATERIAL_PROPERTIES.setProperty(key, value);
    }

    public static void saveFile(Context context,String file,String content) {
        FileOutputStream outputStream = null;
        try {
            // Mode 0 is Context.MODE_PRIVATE, so an existing file of that name is replaced rather
            // than appended to.
            outputStream = context.openFileOutput(file, 0);
            outputStream.write(content.getBytes());
            outputStream.flush();
        } catch (Exception e) {
            YLog.E("保存配置文件出错!");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getFileContent(Context context,String file) {
        String objStr = "";
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(file);
            byte[] buffer = new byte[1024];
            // Reads the whole file in chunks of at most 1024 bytes.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            objStr = EncodingUtils.getString(bytes.toByteArray(), "UTF-8");
            // Trims anything after the last closing brace; content without any "}" becomes
            // an empty string, as does any failure.
            objStr = objStr.substring(0, objStr.lastIndexOf("}") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objStr;
    }
}
