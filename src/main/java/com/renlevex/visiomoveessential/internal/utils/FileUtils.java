package com.renlevex.visiomoveessential.internal.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads bundle files and finds them by name in a bundle folder.
 */
public class FileUtils {

    /**
     * Reads the entry whose file name is name (at any depth of the zip) as UTF-8 text. The stream
     * is left positioned after that entry.
     *
     * @return the entry text, or null when the zip holds no such entry
     */
    public static String readZipEntry(String name, ZipInputStream zip) throws IOException {
        ZipEntry entry;
        // getNextEntry closes the previous entry, so each read starts at the beginning of an
        // entry.
        while ((entry = zip.getNextEntry()) != null) {
            // Only the last path segment is compared, so "a/b/name" matches. The first match in
            // zip order wins.
            if (!entry.isDirectory() && new File(entry.getName()).getName().equals(name)) {
                // readText stops at the end of this entry, because the zip stream reports end of
                // data there. The zip itself is not closed.
                return readText(zip);
            }
        }
        return null;
    }

    /**
     * Reads a whole file as UTF-8 text.
     *
     * @return the text, or "" when the file cannot be read
     */
    public static String readFile(String path) {
        try (InputStream input = new FileInputStream(path)) {
            return readText(input);
        } catch (IOException e) {
            // A missing file and an unreadable one both give "", so callers cannot tell either
            // apart from an empty file.
            return "";
        }
    }

    /**
     * Searches the folder and its subfolders, nearest level first, for a file of that name.
     *
     * @return the file, or null when there is none
     */
    public static File findFile(File folder, String name) {
        return find(folder, name, false);
    }

    /**
     * Searches the folder and its subfolders, nearest level first, for a folder of that name.
     *
     * @return the folder, or null when there is none
     */
    public static File findDirectory(File folder, String name) {
        return find(folder, name, true);
    }

    private static File find(File folder, String name, boolean directory) {
        // Breadth first, so a file at the top of the bundle wins over one deeper down; within a
        // level the entries are taken in name order.
        Deque<File> pending = new ArrayDeque<>();
        pending.add(folder);
        while (!pending.isEmpty()) {
            File current = pending.poll();
            // listFiles gives null for a non-folder or on an I/O error, and such entries are
            // skipped.
            File[] children = current.listFiles();
            if (children == null) {
                continue;
            }
            // File sorts by path, so the result does not depend on the order the platform lists
            // entries.
            Arrays.sort(children);
            for (File child : children) {
                if (child.getName().equals(name) && child.isDirectory() == directory) {
                    return child;
                }
            }
            // Subfolders are queued only after the whole level has been checked, which keeps the
            // search breadth first.
            for (File child : children) {
                if (child.isDirectory()) {
                    pending.add(child);
                }
            }
        }
        return null;
    }

    private static String readText(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        // Decoding happens once at the end, so multi-byte characters split across buffer reads
        // stay intact.
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
}
