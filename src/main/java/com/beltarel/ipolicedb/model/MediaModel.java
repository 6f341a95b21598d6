/*
 * Describes one attached media item: whether it is a photo, its file path and its creation time.
 * isResidentCertificate starts false, and the constructor does not change it.
 */
package com.beltarel.ipolicedb.model;

public class MediaModel {
    public boolean isResidentCertificate = false;
    public boolean isPhoto;
    public String filePath;
    public String createTime;

    public MediaModel(boolean isPhoto, String filePath, String createTime) {
        this.isPhoto = isPhoto;
        this.filePath = filePath;
        this.createTime = createTime;
    }
}
