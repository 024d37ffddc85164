/*
 * Groups three lists: banners, posts and activity items.
 */
package com.mellelia.android.mrwind.deliver.model;

import java.util.ArrayList;
import java.util.List;

public class News {
    /**
     * Each list starts empty, and getters return the same objects, so callers' edits are visible
     * here.
     */
    private List<Banner> top = new ArrayList<>();
    private List<Blog> posts = new ArrayList<>();
    private List<ActivityModel> activities = new ArrayList<>();

    public List<ActivityModel> getActivities() {
        return activities;
    }

    public List<Blog> getPosts() {
        return posts;
    }

    public List<Banner> getTop() {
        return top;
    }
}
