/*
 * Copies a byte stream into a file or into a UTF-8 string, reading 1024 bytes at a time.
 * inputStreamToFile closes the input stream it is given, while loadString leaves it open for the
 * caller to close.
 */
package com.dorlatro.sdk.scanner.util;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

public final class FileUtil {

    private FileUtil() {
        // no instances
    }

    /**
     * Creates the directory tree if needed, then overwrites any existing file of that name. The
     * mkdirs result isn't checked, so a directory that can't be made surfaces as the IOException
     * from FileOutputStream.
     */
    @SuppressWarnings("resource")
    public static File inputStreamToFile(InputStream pInputStream, final File pBaseDirectory,
                                         final String pFileName) throws IOException {
        if (!pBaseDirectory.exists()) {
            pBaseDirectory.mkdirs();
        }
        final File file = new File(pBaseDirectory, pFileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte buf[] = new byte[1024];
            int len;
            while ((len = pInputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        finally {
            if (out != null) {
                out.close();
            }
            if (pInputStream != null) {
                pInputStream.close();
            }
        }
        return file;
    }

    /**
     * Decodes the bytes as UTF-8. It reads until the end of the stream, and
     * returns null after logging if reading fails.
     */
    @Nullable
    public static String loadString(InputStream pInputStream) {
        String json;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = pInputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            json = new String(bytes.toByteArray(), "UTF-8");
        }
        catch (IOException e) {
            Timber.e(e, "Could not load String");
            return null;
        }
        return json;
    }

}
