/*
 * Plain holder of audit results for three items: health, avatar and id. Each item has a reason
 * string, a status string and an Image. It has only getters and setters with no logic, so every
 * field stays null until set.
 */
package com.mellelia.android.mrwind.deliver.model;

public class AuditImages {

    /**
     * Each of the three groups follows the same pattern: reason, status and image. A change to one
     * group usually needs the same change in the other two.
     */
    private String health_reason;
    private String health_status;
    private Image health_image;

    private String avatar_reason;
    private String avatar_status;
    private Image avatar_image;

    private String id_reason;
    private String id_status;
    private Image id_image;

    public void setAvatar_image(Image avatar_image) {
        this.avatar_image = avatar_image;
    }

    public void setAvatar_status(String avatar_status) {
        this.avatar_status = avatar_status;
    }

    public void setAvatar_reason(String avatar_reason) {
        this.avatar_reason = avatar_reason;
    }

    public void setId_image(Image id_image) {
        this.id_image = id_image;
    }

    public void setId_status(String id_status) {
        this.id_status = id_status;
    }

    public void setId_reason(String id_reason) {
        this.id_reason = id_reason;
    }

    public void setHealth_image(Image health_image) {
        this.health_image = health_image;
    }

    public void setHealth_status(String health_status) {
        this.health_status = health_status;
    }

    public void setHealth_reason(String health_reason) {
        this.health_reason = health_reason;
    }

    public Image getAvatar_image() {
        return avatar_image;
    }

    public String getAvatar_status() {
        return avatar_status;
    }

    public String getAvatar_reason() {
        return avatar_reason;
    }

    public Image getId_image() {
        return id_image;
    }

    public String getId_status() {
        return id_status;
    }

    public String getId_reason() {
        return id_reason;
    }

    public Image getHealth_image() {
        return health_image;
    }

    public String getHealth_status() {
        return health_status;
    }

    public String getHealth_reason() {
        return health_reason;
    }
}
