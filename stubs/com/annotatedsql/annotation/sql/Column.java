/*
 * Stand-in for the annotatedsql library, which no registry serves: the @Column annotation that marks
 * a constant as a column name, with its SQL type and an optional default value.
 */
package com.annotatedsql.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Column {

    enum Type {
        INTEGER, TEXT, REAL, BLOB
    }

    Type type();

    /**
     * Default value as SQL text; empty means no default.
     */
    String defVal() default "";
}
