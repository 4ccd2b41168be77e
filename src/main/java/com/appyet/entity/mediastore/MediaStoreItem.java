package com.appyet.entity.mediastore;

/**
 * A row of the media list: a folder header (type 0, name = the folder's name) or an audio (1) or
 * video (2) file.
 */
public class MediaStoreItem {
    public int type;
    public String name;
    public String path;
    public long duration;
    public String thumbnailUrl;
}
