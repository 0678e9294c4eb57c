/*
 * Holds one album's creation date, id, name and cover URL as strings fixed by the constructor,
 * with getters for the name, id and cover URL; Serializable so whole instances can be passed in
 * serialized form.
 */
package com.valmerio.photo.effects.models;

import java.io.Serializable;

public class FacebookAlbum implements Serializable
{
    private String _albumCreatedDate;
    private String _albumId;
    private String _albumName;
    private String _coverUrl;

    public String get_albumName() {
        return _albumName;
    }

    public String get_albumId() {
        return _albumId;
    }

    public String get_coverUrl() {
        return _coverUrl;
    }

    /**
     * Stores the four strings exactly as given, with no check for null or empty values.
     */
    public FacebookAlbum(String albumCreatedDate, String albumId, String albumName, String coverUrl) {
        this._albumCreatedDate = albumCreatedDate;
        this._albumId = albumId;
        this._albumName = albumName;
        this._coverUrl = coverUrl;
    }
}
