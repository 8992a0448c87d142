/*
 * Implements Storage by keeping the AssetManager it is given and the absolute path of external
 * storage with a trailing separator.
 */
package app.game2;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;

import framework.Storage;

public class AssetStorage implements Storage {
    public String storagePath;
    public AssetManager assets;

    public AssetStorage(AssetManager assets) {
        this.assets = assets;
        this.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
