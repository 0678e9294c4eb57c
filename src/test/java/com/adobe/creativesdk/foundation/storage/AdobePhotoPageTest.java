/*
 * Checks that AdobePhotoPage equality depends only on the key given to the constructor, and that a
 * page read back from Java serialization equals the page that was written.
 */
package com.adobe.creativesdk.foundation.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class AdobePhotoPageTest {

    @Test
    public void pageComparesByKeyAndReadsBackWhatItWrote() throws Exception {
        AdobePhotoPage page = new AdobePhotoPage("page-2");
        assertTrue(page.isEqualToPage(new AdobePhotoPage("page-2")));
        assertFalse(page.isEqualToPage(new AdobePhotoPage("page-3")));

        // The round trip runs through an in-memory byte array. The object read back is a new
        // instance, so only isEqualToPage, not identity, can match it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(page);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertTrue(page.isEqualToPage((AdobePhotoPage) in.readObject()));
        }
    }
}
