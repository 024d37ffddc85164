/*
 * Stand-in for ActiveAndroid's Model: base class of a stored object. Its row is identified by the
 * "Id" column, kept in mId (transient, so Gson leaves it out); save() inserts the row or replaces
 * the one with the same Id, delete() removes it.
 */
package com.activeandroid;

public abstract class Model {

    transient Long mId;

    public Model() {
    }

    /**
     * save() returns nothing here; in ActiveAndroid it returns the row's Id.
     */
    public void save() {
        TableInfo.of(getClass()).save(this);
    }

    /**
     * Deletes this object's row; an object that was never saved deletes nothing. Afterwards the
     * object counts as unsaved, so a later save() stores it as a new row.
     */
    public void delete() {
        if (mId != null) {
            TableInfo.of(getClass()).delete(mId);
            mId = null;
        }
    }
}
