/*
 * Mutable holder of two optional strings, content and img, with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Request body for joining an event: an optional text and an optional uploaded picture id. Unset
 * fields are null and left out of the JSON.
 */
public class JoinActivity {
    /**
     * Both fields start null and the setters accept null, so either or both can stay unset.
     */
    private String content;
    private String img;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
