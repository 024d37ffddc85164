/*
 * Read-only journal entry: content, creation time, reply and reply time, all as strings.
 */
package com.mellelia.android.mrwind.deliver.model;

public class Journal {
    private String content, create_time, reply, reply_time;

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getReply() {
        return reply;
    }

    public String getReply_time() {
        return reply_time;
    }
}
