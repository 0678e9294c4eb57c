/*
 * Holds one photo's creation date, id and image URL as strings fixed by the constructor, with only
 * the URL readable; Serializable like the album model.
 */
package com.valmerio.photo.effects.models;

import java.io.Serializable;

public class FacebookImage implements Serializable
{
    private String _dateCreated;
    private String _photoId;
    private String _photoName;
    private String _imageUrl;

    public String getImageUrl() {
        return _imageUrl;
    }

    /**
     * Arguments are stored unchanged, without null checks.
     */
    public FacebookImage(String dateCreated, String photoId, String imageUrl) {
        this._dateCreated = dateCreated;
        this._photoId = photoId;
        this._imageUrl = imageUrl;
    }
}
