package com.adobe.creativesdk.foundation.storage;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Specifies an area of an asset list. Used for paging results.
 */
public class AdobePhotoPage implements Externalizable {
    private String _key;

    public boolean isEqualToPage(AdobePhotoPage page)
    {
        // Throws NullPointerException when page or page's key is null; a null _key against a
        // non-null key gives false.
        return page.getKey().equals(_key);
    }

    /* package */ String getKey() {
        return _key;
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        _key = (String) objectInput.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        objectOutput.writeObject(_key);
    }

    /**
     * For ObjectInputStream, which makes an Externalizable through its public no-argument
     * constructor before readExternal.
     */
    public AdobePhotoPage() {
    }

    public AdobePhotoPage(String key) {
        _key = key;
    }
}
