/*
 * Computes the MD5 digest of a file's bytes and returns it as a 32-character lowercase hex string,
 * 16 bytes at two digits each. The file is read in 8 KB chunks, so it is never held in memory as a
 * whole.
 */
package org.vellanor.omssantsang.activity.livesantsang;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Checksum {

    public static String checkSum(String path) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file. With a non-empty buffer it never returns 0, so the
            // loop ends only at the end of the file.
            while ((read = in.read(buffer)) > 0) {
                md5.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest()) {
            // b & 0xff maps the signed byte to 0..255, so %02x always prints exactly two digits.
            // For example, byte -1 gives "ff" and byte 10 gives "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
