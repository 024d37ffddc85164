/*
 * Reads a stream into one String by decoding it as UTF-8 in 4096-char chunks. The finally block
 * closes the reader, and so the stream under it, even when a read throws.
 */
package com.mellelia.android.mrwind.deliver.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class StringUtils {

    /**
     * Reads the whole stream as UTF-8 text, line breaks kept as they are, and closes it.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } finally {
            // Runs after a return or an IOException alike, so the caller never has to close in.
            reader.close();
        }
    }
}
