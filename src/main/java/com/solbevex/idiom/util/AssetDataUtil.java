/*
 * Reads files from the app's assets, either whole as one string or as a UTF-8 reader that the
 * caller consumes.
 */
package com.solbevex.idiom.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetDataUtil {

    public String getStringData(Context context, String filename) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            // This reader uses the platform default charset, whereas getData names UTF-8
            // explicitly.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine drops line terminators, so lines are joined with no separator: a file
                // holding "a", newline, "b" yields "ab".
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public InputStreamReader getData(Context context, String filename) {
        AssetManager assets = context.getAssets();
        InputStreamReader bf;
        try {
            // The reader is returned open and is null if opening fails.
            bf = new InputStreamReader(assets.open(filename), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            bf = null;
        }
        return bf;
    }
}
