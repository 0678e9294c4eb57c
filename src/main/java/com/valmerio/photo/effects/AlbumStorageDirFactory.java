/*
 * Contract that maps an album name to the directory File holding that album.
 */
package com.valmerio.photo.effects;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
