package com.adobe.creativesdk.foundation.storage;

/**
 * Couple of errors which used by AdobeStorage SDK interfaces.
 */

public enum AdobePhotoErrorCode {
    /**
     * Code is matched by constant identity; ordinals follow declaration order, so inserting a
     * constant shifts those of later ones.
     */
    ADOBE_PHOTO_ERROR_UNEXPECTED_RESPONSE,       /**< The SDK has received unexpected response from server */
    ADOBE_PHOTO_ERROR_CONFLICTING_CHANGES,       /**< There are conflicting changes */
    ADOBE_PHOTO_ERROR_FILE_READ_FAILURE,         /**< Reading file failed */
    ADOBE_PHOTO_ERROR_FILE_WRITE_FAILURE,        /**< Writing to file failed */
    ADOBE_PHOTO_ERROR_EXCEEDED_QUOTA,            /**< Exceeded photo quota */
    ADOBE_PHOTO_ERROR_MISSING_JSON_DATA,         /**< JSON data is missing */
    ADOBE_PHOTO_ERROR_UNSUPPORTED_MEDIA          /**< Unsupported media used in request */
}
