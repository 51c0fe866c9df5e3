/*
 * Decrypts downloaded media into a decrypt folder under the app's file path. It also exposes that
 * folder's path, so other code can find or remove the output.
 */
package org.vellanor.omssantsang.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {

    private static final String TAG = "FileUtils";
    /**
     * AES accepts only 16-, 24- or 32-byte keys; any other length makes cipher.init throw, and
     * decryptFile then returns null.
     */
    private static final byte[] MEDIA_KEY = "SantsangMediaKey".getBytes(StandardCharsets.US_ASCII);

    /**
     * Decrypts a downloaded media file (AES/CTR, zero IV) into the decrypt directory as outName.
     * The plain file appears under its name only once it is complete. Returns its path, or null on failure.
     */
    public static String decryptFile(Context context, String src, String outName, boolean deleteSource) {
        File dir = new File(getDecFileForDelete(context));
        dir.mkdirs();
        File out = new File(dir, outName);
        File part = new File(dir, outName + ".part");
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MEDIA_KEY, "AES"), new IvParameterSpec(new byte[16]));
            try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                // CTR keeps the output length equal to the input length, so each update writes its
                // chunk and doFinal flushes whatever update held back.
                while ((read = in.read(buffer)) > -1) {
                    byte[] plain = cipher.update(buffer, 0, read);
                    if (plain != null) {
                        os.write(plain);
                    }
                }
                os.write(cipher.doFinal());
            }
            if (!part.renameTo(out)) {
                return null;
            }
            // The source is removed only after the rename succeeds, so a failed decrypt leaves the
            // encrypted file in place.
            if (deleteSource) {
                new File(src).delete();
            }
            Log.d(TAG, "decryptFile : " + out.getPath());
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure deletes the partial output before returning null.
            part.delete();
            return null;
        }
    }

    /**
     * Returns the folder decryptFile writes into, so callers can locate or delete its output.
     */
    public static String getDecFileForDelete(Context context) {
        return Utilities.getFileDirPath(context, "/livesatsang/decrypt/");
    }
}
