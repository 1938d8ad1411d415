/*
 * A plain holder for one list row: eight public strings taken straight from the constructor, with
 * no checks and no behaviour of their own.
 */
package com.video.cameramagic.classlib;

/**
 * One row of the effect list: an effect, an "ad" slot or a "color" placeholder.
 */
public class InforBorder {
    public String source_link;
    public String icon;
    public String lock;
    public String youtube;
    public String text_name;
    public String download_count;
    public String size_mb;
    public String like_photo;

    public InforBorder(String source_link, String icon, String lock, String youtube, String text_name,
                       String download_count, String size_mb, String like_photo) {
        this.source_link = source_link;
        this.icon = icon;
        this.lock = lock;
        this.youtube = youtube;
        this.text_name = text_name;
        this.download_count = download_count;
        this.size_mb = size_mb;
        this.like_photo = like_photo;
    }

    /**
     * Only the link and icon are set; the other six fields become empty strings, not null, so
     * isEmpty or equals can test them.
     */
    public InforBorder(String source_link, String icon) {
        this(source_link, icon, "", "", "", "", "", "");
    }
}
