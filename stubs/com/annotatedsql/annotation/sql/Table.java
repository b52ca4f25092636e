/*
 * Stand-in for the annotatedsql library, which no registry serves: the @Table annotation that names
 * the SQL table an entity class maps to. Nothing processes it; the schema ships as SQL text.
 */
package com.annotatedsql.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Table {

    /**
     * The table name.
     */
    String value();
}
