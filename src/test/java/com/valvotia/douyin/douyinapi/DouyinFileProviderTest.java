/*
 * Checks that DouyinFileProvider serves app files under its authority. A file written to the
 * internal files directory or the cache directory gets a content URI, resolves to this provider,
 * reports text/plain and reads back its bytes unchanged. A file in external files storage is
 * refused when its URI is built.
 */
package com.valvotia.douyin.douyinapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DouyinFileProviderTest {
    /**
     * Must match the authority the provider is declared with, because both getUriForFile and the
     * resolver look the provider up by it.
     */
    private static final String AUTHORITY = "uni.UNI4506F6A.douyinfileprovider";

    /**
     * Writes the bytes to dir/name and closes the stream before returning the file.
     */
    private static File write(File dir, String name, byte[] bytes) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void servesAppFilesAndRefusesOthers() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        byte[] bytes = "讲稿".getBytes(StandardCharsets.UTF_8);
        ContentResolver resolver = context.getContentResolver();
        for (File dir : new File[] {context.getFilesDir(), context.getCacheDir()}) {
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, write(dir, "script.txt", bytes));
            assertEquals("content", uri.getScheme());
            assertEquals(AUTHORITY, uri.getAuthority());
            // Acquiring a client proves that the URI's authority resolves to a locally running
            // DouyinFileProvider.
            try (ContentProviderClient client = resolver.acquireContentProviderClient(uri)) {
                assertTrue(client.getLocalContentProvider() instanceof DouyinFileProvider);
            }
            // The type comes from the .txt extension.
            assertEquals("text/plain", resolver.getType(uri));
            try (InputStream in = resolver.openInputStream(uri)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }

        File outside = write(context.getExternalFilesDir(null), "script.txt", bytes);
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        assertThrows(IllegalArgumentException.class, () -> FileProvider.getUriForFile(context, AUTHORITY, outside));
    }
}
