package com.renlevex.visiomoveessential.internal.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zipped map bundle into a folder.
 */
public class ZipExtractor {

    /**
     * Writes every entry of the zip under directory, keeping the entry paths and creating the
     * folders they need; existing files are overwritten. The stream is closed at the end.
     *
     * @throws IOException when reading or writing fails, or when the stream holds no entry at all
     *         (it is not a zip)
     */
    public static void extract(ZipInputStream zip, String directory) throws IOException {
        File root = new File(directory);
        // One buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        int entries = 0;
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                File target = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A folder entry may come after its files or be absent, so parent folders are
                    // made here.
                    target.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(target)) {
                        int count;
                        // read returns -1 at the end of the current entry, not of the whole
                        // stream, so this loop copies one entry.
                        while ((count = zip.read(buffer)) != -1) {
                            output.write(buffer, 0, count);
                        }
                    }
                }
                zip.closeEntry();
            }
        } finally {
            // Closed even when reading or writing throws.
            zip.close();
        }
        // Checked after the finally block, so the stream is already closed when this error is
        // raised.
        if (entries == 0) {
            throw new IOException("No zip entry found");
        }
    }
}
