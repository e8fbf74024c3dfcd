package com.danikula.videocache;

/**
 * What the cache keeps about one video source: its URL, its length in bytes and its MIME type.
 */
public class u1821 {
    public final String url;
    /**
     * Byte length of the whole source, stored in the table's INTEGER column.
     */
    public final long length;
    public final String mime;

    public u1821(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
