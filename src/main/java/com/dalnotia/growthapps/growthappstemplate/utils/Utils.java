package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * Copies is to os until the end of is. Errors are only printed.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            int count;
            while ((count = is.read(bytes, 0, buffer_size)) != -1) {
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
