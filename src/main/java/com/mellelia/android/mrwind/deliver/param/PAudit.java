/*
 * Write-only body posted by ApiClient.postAuditImages, which answers AuditImages; the fields carry
 * ids of pictures uploaded beforehand, so the uploads must finish before this is sent.
 */
package com.mellelia.android.mrwind.deliver.param;

/**
 * Request body naming the uploaded audit pictures by their stored ids: the avatar and both
 * sides of the ID card.
 */
public class PAudit {
    private String avatar_image_id;
    private String id_image_id;
    private String id_image_back;

    public void setAvatar_image_id(String avatar_image_id) {
        this.avatar_image_id = avatar_image_id;
    }

    public void setId_image_id(String id_image_id) {
        this.id_image_id = id_image_id;
    }

    public void setId_image_back(String id_image_back) {
        this.id_image_back = id_image_back;
    }
}
