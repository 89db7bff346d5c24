/*
 * Collects the text fields and file streams of a multipart upload in two insertion-ordered maps,
 * so fields come back out in the order they were first put. Both put overloads ignore a call whose
 * key, value or stream is null. A repeated key replaces the earlier entry but keeps its first
 * position. The getters return the live maps, so changes made through them change these params.
 */
package com.yy.util.net;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters of a multipart/form-data upload: text fields and file streams. */
public class HttpRequestParams {

    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    /** A file field: its stream and the file name sent with it. */
    public static class FileWrapper {
        private final InputStream inputStream;
        private final String fileName;

        /**
         * Package-private, so code outside this package can only create a wrapper through put(key,
         * stream, fileName).
         */
        FileWrapper(InputStream inputStream, String fileName) {
            this.inputStream = inputStream;
            this.fileName = fileName;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public String getFileName() {
            return fileName;
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            // Only the key and stream are checked, so fileName may be null here.
            fileParams.put(key, new FileWrapper(stream, fileName));
        }
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, FileWrapper> getFileParams() {
        return fileParams;
    }
}
