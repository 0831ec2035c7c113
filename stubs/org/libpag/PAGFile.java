/*
 * Stand-in for the PAG renderer (org.libpag): loading a file only checks that the asset is there;
 * nothing is decoded.
 */
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PAGFile extends PAGComposition {

    public static PAGFile Load(AssetManager manager, String path) {
        if (manager == null) return null;
        try (InputStream in = manager.open(path)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }
}
