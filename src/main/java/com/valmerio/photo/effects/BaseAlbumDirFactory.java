/*
 * Resolves an album name to a folder under the dcim directory of the external storage root, e.g.
 * "Album" becomes <root>/dcim/Album.
 */
package com.valmerio.photo.effects;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStorageDirectory()
                    + "/dcim/"
                    + albumName);
    }
}
