// Stand-in for the Phoenix picker's media item: a picked file's local path.
package com.guoxiaoxing.phoenix.core.model;

public class MediaEntity {
    private final String localPath;

    private MediaEntity(String localPath) {
        this.localPath = localPath;
    }

    public static MediaEntity fromPath(String localPath) {
        return new MediaEntity(localPath);
    }

    public String getLocalPath() {
        return localPath;
    }
}
