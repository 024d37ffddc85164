package com.mellelia.android.mrwind.deliver.model;

/**
 * Plain holder of authentication state: an overall status, a check_status, and per-part status and
 * reason for the avatar, the id image and the test. It has no logic, and fields stay null until
 * set.
 */
public class AuthenticationStatus {

    private String status;//整体状态

    /**
     * The avatar and id image parts carry an Image, while the test part has only a status and a
     * reason.
     */
    private String check_status;
    private String avatar_status;
    private String avatar_reason;
    private Image avatar_image;
    private String id_image_status;
    private String id_image_reason;
    private Image id_image;
    private String test_status;
    private String test_reason;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAvatar_status(String avatar_status) {
        this.avatar_status = avatar_status;
    }

    public void setAvatar_reason(String avatar_reason) {
        this.avatar_reason = avatar_reason;
    }

    public void setId_image_status(String id_image_status) {
        this.id_image_status = id_image_status;
    }

    public void setId_image_reason(String id_image_reason) {
        this.id_image_reason = id_image_reason;
    }

    public void setTest_status(String test_status) {
        this.test_status = test_status;
    }

    public void setTest_reason(String test_reason) {
        this.test_reason = test_reason;
    }

    public void setAvatar_image(Image avatar_image) {
        this.avatar_image = avatar_image;
    }

    public void setId_image(Image id_image) {
        this.id_image = id_image;
    }

    public Image getAvatar_image() {
        return avatar_image;
    }

    public Image getId_image() {
        return id_image;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar_status() {
        return avatar_status;
    }

    public String getAvatar_reason() {
        return avatar_reason;
    }

    public String getId_image_status() {
        return id_image_status;
    }

    public String getId_image_reason() {
        return id_image_reason;
    }

    public String getTest_status() {
        return test_status;
    }

    public String getTest_reason() {
        return test_reason;
    }

    public String getCheck_status() {
        return check_status;
    }

    public void setCheck_status(String check_status) {
        this.check_status = check_status;
    }
}
