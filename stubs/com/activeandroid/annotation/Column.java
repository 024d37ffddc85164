/*
 * Stand-in for ActiveAndroid's @Column: marks a Model field as stored, in the column of this name.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; in ActiveAndroid name defaults to empty, and the field's own name is then
     * used as the column.
     */
    String name();
}
