/*
 * Reads classpath resources into byte arrays and pulls single records out of paged data files,
 * where a one-based record number picks both the page and the position within it. readSegment and
 * readText share the same page arithmetic and the resource path built from "/data/", filePrefix,
 * fileSuffix and the page number. They differ in delimiter width and marker byte, and in how
 * failure is reported. readResource returns a whole resource with no splitting.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PagedResourceReader {
    public String fileSuffix = "";
    public String filePrefix = "";
    /**
     * Used as the divisor for page arithmetic, so a zero value makes both record readers throw
     * ArithmeticException to the caller.
     */
    public byte recordsPerPage = 10;

    public final byte[] readSegment(String recordNumber) {
        // The parse and the division sit outside the try, so a non-numeric argument or zero
        // recordsPerPage propagates instead of returning null.
        int record = Integer.parseInt(recordNumber);
        // With 10 records per page, record 23 gives page 3 and indexInPage 2.
        int page = (record - 1) / this.recordsPerPage + 1;
        int indexInPage = (record - 1) % this.recordsPerPage;

        try {
            String pageName = String.valueOf(page);
            InputStream stream;
            if ((stream = this.getClass().getResourceAsStream(new StringBuffer().append("/data/").append(this.filePrefix).append(this.fileSuffix).append(pageName).toString())) == null) {
                return null;
            }

            byte[] data;
            try {
                // available() sizes the buffer, which readFully fills.
                data = new byte[stream.available()];
                new DataInputStream(stream).readFully(data, 0, data.length);
                stream.close();
            } catch (IOException e) {
                return null;
            }

            int start = -2;
            int end = -2;

            // Records are separated by a two-byte delimiter starting with -42
            for (int index = 0; index <= indexInPage; index++) {
                // Starting at -2 puts the first record at offset 0, and each later pass steps over
                // the two delimiter bytes after the previous match.
                start = end += 2;

                while (end < data.length && data[end] != -42) {
                    ++end;
                }
            }

            // If the page holds fewer records than requested, start and end both land past the
            // data, giving an empty array.
            byte[] segment = new byte[end - start];

            for (int i = 0; i < end - start; ++i) {
                segment[i] = data[i + start];
            }

            return segment;
        } catch (Exception e) {
            return null;
        }
    }

    public final byte[] readResource(String name) {
        try {
            InputStream stream;
            // The name is resolved from the classpath root rather than under /data/.
            if ((stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString())) == null) {
                return null;
            }

            byte[] data;
            try {
                data = new byte[stream.available()];
                new DataInputStream(stream).readFully(data, 0, data.length);
                stream.close();
            } catch (IOException e) {
                return null;
            }

            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public final String readText(String recordNumber) {
        int record = Integer.parseInt(recordNumber);
        int page = (record - 1) / this.recordsPerPage + 1;
        int indexInPage = (record - 1) % this.recordsPerPage;

        try {
            String pageName = String.valueOf(page);
            InputStream stream;
            if ((stream = this.getClass().getResourceAsStream(new StringBuffer().append("/data/").append(this.filePrefix).append(this.fileSuffix).append(pageName).toString())) == null) {
                return "File Does Not Exist";
            } else {
                byte[] data;
                // A read failure here falls to the outer catch and yields "Error", not null.
                new DataInputStream(stream).readFully(data = new byte[stream.available()], 0, data.length);
                stream.close();
                int start = -3;
                int end = -3;

                // Text records are separated by a three-byte delimiter starting with '*'
                for (int index = 0; index <= indexInPage; index++) {
                    start = end += 3;

                    while (end < data.length && data[end] != 42) {
                        ++end;
                    }
                }

                byte[] segment = new byte[end - start];

                for (int i = 0; i < end - start; ++i) {
                    segment[i] = data[i + start];
                }

                // Decodes with the platform default charset.
                return new String(segment);
            }
        } catch (Exception e) {
            return "Error";
        }
    }
}
