/*
 * Mutable data holder for a feed banner with no logic; every field defaults to null.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A banner at the top of the news feed: a picture that opens link when tapped.
 */
public class Banner {
    private String id;
    private String title;
    /**
     * A nested Image object, so the url is reached through getImage().getUrl(), and either level
     * may be null.
     */
    private Image image;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
