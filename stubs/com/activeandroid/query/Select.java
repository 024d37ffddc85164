/*
 * Stand-in for ActiveAndroid's query.Select: new Select().from(Model class) starts a query of that
 * class's table (all columns).
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
