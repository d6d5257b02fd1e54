/*
 * Writes a folder tree into one zip using Ant's zip classes. zipByAnt opens the output and always
 * closes it. add walks the tree recursively, writing each folder entry before its contents and
 * streaming each file through a fixed buffer.
 */
package com.pq.android.util;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZipUtil {

    /**
     * Zips the folder dir and everything under it into zipFile, with paths relative to dir.
     */
    public static void zipByAnt(String dir, String zipFile) throws IOException {
        // The folder itself gets no entry; names start below it, so dir/a.txt becomes a.txt and
        // dir/sub/b.txt becomes sub/b.txt.
        ZipOutputStream zip = new ZipOutputStream(new File(zipFile));
        try {
            add(zip, new File(dir), "");
        } finally {
            zip.close();
        }
    }

    private static void add(ZipOutputStream zip, File file, String prefix) throws IOException {
        File[] children = file.listFiles();
        // A dir that is missing or is a plain file yields an empty zip rather than an error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                // The trailing slash marks a folder entry, which keeps empty folders in the
                // archive.
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                add(zip, child, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                InputStream in = new FileInputStream(child);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the file; only the n bytes actually read are
                    // written.
                    while ((n = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        }
    }
}
