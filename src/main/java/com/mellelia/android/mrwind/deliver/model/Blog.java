/*
 * Mutable data holder for a news post: id, title, body, creation time, a nested Image and a link,
 * with no logic.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * A news post. image is expected to be present: the list reads image.url without a check. link
 * is the page opened when the post is tapped.
 */
public class Blog {
    private String id;
    private String title;
    private String body;
    /**
     * Kept in snake_case, so the accessors are getCreate_time and setCreate_time; the time stays
     * unparsed text.
     */
    private String create_time;
    /**
     * A nested Image rather than a url string. setImage(null) is accepted here, so any null check
     * falls to whoever reads it.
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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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
