/*
 * Compression helpers that return Base64 text. gzip and gunzip use GZIP streams over UTF-8 bytes,
 * while zip and unzip use a single-entry ZIP archive with the platform default charset. Each
 * decoder returns null for null input or on an IOException. main runs a gzip round trip.
 */
package com.pq.andriod.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 实现gzip压缩
 *
 */
public class GZipUtil {
    public static String gzip(String primStr) {
        String compressedStr = null;
        // Null or empty input is returned unchanged, so gzip("") is "". gunzip("") then fails on
        // the missing gzip header and returns null, not "".
        if (primStr == null || primStr.length() == 0) {
            return primStr;
        }
        System.out.println(primStr.length());
        GZIPOutputStream gzip = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(primStr.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the GZIP stream finishes it and writes the trailer, which is why the bytes
            // in out are encoded only after this finally block.
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(out.toByteArray().length);
        StringBuilder sb = new StringBuilder();
        for(byte b:out.toByteArray()){
            sb.append(b+",");
        }
        System.out.println(sb.toString().length());
        compressedStr=new BASE64Encoder().encode(out.toByteArray());
        return compressedStr;
    }

    public static String gunzip(String compressedStr) {
        if (compressedStr == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = null;
        GZIPInputStream ginzip = null;
        byte[] compressed = null;
        String decompressed = null;
        try {
            try {
                compressed = new BASE64Decoder().decodeBuffer(compressedStr);
                in = new ByteArrayInputStream(compressed);

                // Bytes without a gzip header make this constructor throw ZipException, an
                // IOException. The method then returns null, and callers can fall back to the
                // plain text.
                ginzip = new GZIPInputStream(in);
                byte[] buffer = new byte[1024];
                int offset = -1;
                // Copies 1024 bytes at a time until read returns -1.
                while ((offset = ginzip.read(buffer)) != -1) {
                    out.write(buffer, 0, offset);
                }
                // Decoded as UTF-8, matching the bytes gzip compresses.
                decompressed = out.toString("utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (ginzip != null) {
                try {

                    ginzip.close();
                } catch (IOException e) {

                }

            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }

            }
            if (out != null) {
                try {

                    out.close();
                } catch (IOException e) {

                }

            }
        }
        return decompressed;
    }

    /**
     * zip压缩
     *
     * @param plainStr
     * @return
     */
    public static final String zip(String plainStr) {
        String compressedStr = null;
        if (plainStr == null) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ZipOutputStream zout = null;
        try {
            out = new ByteArrayOutputStream();
            zout = new ZipOutputStream(out);
            // Writes one entry named "0", and unzip reads only the first entry.
            zout.putNextEntry(new ZipEntry("0"));
            // getBytes() uses the platform default charset, as does unzip's toString(), so the
            // round trip holds only on one platform setting.
            zout.write(plainStr.getBytes());
            zout.closeEntry();
            zout.finish();
            byte[] compressed = out.toByteArray();
            compressedStr = new BASE64Encoder().encodeBuffer(compressed);
        } catch (IOException e) {
            // Any IOException yields null instead of a partial result.
            compressedStr = null;
        } finally {
            if (zout != null) {
                try {

                    zout.close();
                } catch (IOException e) {

                }

            }
            if (out != null) {
                try {

                    out.close();
                } catch (IOException e) {

                }

            }
        }
        return compressedStr;
    }

    public static final String unzip(String compressedStr) {
        if (compressedStr == null) {
            return null;
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        ZipInputStream zin = null;
        String decompressed = null;
        try {
            byte[] compressed = new BASE64Decoder()
                    .decodeBuffer(compressedStr);

            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compressed);
            zin = new ZipInputStream(in);
            // Moves to the first entry and ignores its return value. With no entry, read returns
            // -1 at once and the result is "".
            zin.getNextEntry();
            byte[] buffer = new byte[1024];
            int offset = -1;
            while ((offset = zin.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }
            decompressed = out.toString();
        } catch (IOException e) {
            decompressed = null;
        } finally {
            if (zin != null) {
                try {

                    zin.close();
                } catch (IOException e) {

                }

            }
            if (in != null) {
                try {

                    in.close();
                } catch (IOException e) {

                }

            }
            if (out != null) {
                try {

                    out.close();
                } catch (IOException e) {

                }

            }
        }
        return decompressed;
    }

    /**
     * Demo: prints the Base64 gzip form of a short string, its length and the string restored by
     * gunzip.
     */
    public static void main(String[] args) {
        try {
            String dem = "userId:aaa,userName:fdsa";
            String gzipStr = GZipUtil.gzip(dem);
            System.out.println(gzipStr);

            System.out.println(gzipStr.length());
            System.out.println(GZipUtil.gunzip(gzipStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
