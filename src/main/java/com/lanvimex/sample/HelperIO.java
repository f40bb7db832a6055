package com.lanvimex.sample;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HelperIO {

    /**
     * Copies the stream into the file at destPath, replacing it, and closes both.
     */
    public static void copyFile(InputStream in, String destPath) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
    }
}
