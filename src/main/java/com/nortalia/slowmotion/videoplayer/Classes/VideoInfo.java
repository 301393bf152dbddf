/*
 * Holds one video's display name, size text and file path, set only by the constructor and
 * returned unchanged by the getters.
 */
package com.nortalia.slowmotion.videoplayer.Classes;

public class VideoInfo {

    private String name;
    private String size;
    private String filePath;

    public VideoInfo(String name, String size, String filePath) {
        this.name = name;
        this.size = size;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    // A plain byte count, e.g. "1536"
    public String getSize() {
        return size;
    }

    public String getFilePath() {
        return filePath;
    }
}
