/*
 * Holds the server's latest-version reply as two plain strings behind getters and setters, with no
 * parsing or checks; comparing it with an installed version code means parsing version as a number
 * first.
 */
package com.mellelia.android.mrwind.deliver.model;

/**
 * Latest app version offered by the server. version is the version code as text (a number in the
 * JSON reads as its decimal text); release_note is shown when an update is offered.
 */
public class Version {
    private String version;
    private String release_note;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRelease_note() {
        return release_note;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }
}
