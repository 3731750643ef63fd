/*
 * Stores the fields of one media entry as they are passed in, including a bitmap that is already
 * loaded. Of these fields, only the download address can be read back, through getDownloadUrl.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model;

import android.graphics.Bitmap;

/**
 * One picture or video of a car, as the webservice lists it in MediaItems.
 */
public class MediaItem {

    private String description;
    private String downloadUrl;
    private String fileName;
    private String id;
    private String type;
    private Bitmap bitmap;

    public MediaItem(String description, String downloadUrl, String fileName, String id, String type, Bitmap bitmap) {
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.id = id;
        this.type = type;
        this.bitmap = bitmap;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
