/*
 * Stand-in for ActiveAndroid's query.From: the rest of a SELECT on one model's table. where(clause,
 * args) adds a condition whose ? placeholders are bound to args as parameters (a second where is
 * joined with AND), orderBy(text) sets ORDER BY, execute() returns all rows as objects and
 * executeSingle() the first one or null.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only where, orderBy, execute and executeSingle exist here. ActiveAndroid's From also has joins,
 * groupBy, having, limit and offset.
 */
public final class From<T extends Model> {

    private final Class<T> type;
    private String where;
    private final List<Object> args = new ArrayList<Object>();
    private String orderBy;

    From(Class<T> type) {
        this.type = type;
    }

    public From<T> where(String clause, Object... args) {
        where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
        if (args != null) {
            this.args.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return run(false);
    }

    public T executeSingle() {
        List<T> rows = run(true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> run(boolean single) {
        List<Model> rows = TableInfo.of(type).select(where, args.toArray(), orderBy, single);
        List<T> result = new ArrayList<T>(rows.size());
        for (Model row : rows) {
            result.add(type.cast(row));
        }
        return result;
    }
}
