/*
 * Immutable holder for one queued upload: URL, query key, app key, declared content length, and
 * header and body bytes, all fixed at construction. The arrays are kept as passed, so a later
 * change by the creator shows up here.
 */
package welvilio.http;

/**
 * One upload waiting in the plain-HTTP queue: where it goes, its key and brkey, and its
 * (compressed, encrypted) body with the header written for it.
 */
final class PendingUpload {
    private final String serverUrl;
    private final String cryptKey;
    private final String appKey;
    /**
     * Given separately from content; nothing here checks it against content.length.
     */
    private final int contentLength;
    private final byte[] header;
    private final byte[] content;

    PendingUpload(String serverUrl, String cryptKey, String appKey, int contentLength, byte[] header, byte[] content) {
        this.serverUrl = serverUrl;
        this.cryptKey = cryptKey;
        this.appKey = appKey;
        this.contentLength = contentLength;
        this.header = header;
        this.content = content;
    }

    String getServerUrl() {
        return serverUrl;
    }

    /** The key of the upload URL's query. */
    String getCryptKey() {
        return cryptKey;
    }

    /** The brkey header. */
    String getAppKey() {
        return appKey;
    }

    byte[] getContent() {
        return content;
    }
}
