/*
 * Maps an album name to a folder of that name under the device's shared Pictures directory, as the
 * getAlbumStorageDir of AlbumStorageDirFactory.
 */
package com.valmerio.photo.effects;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        // The album is a folder of the shared Pictures directory. The directory is not created here.
        return new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                albumName);
    }
}
