/*
 * Stand-in for the annotatedsql library, which no registry serves: the @PrimaryKey annotation that
 * marks the column constant holding the table's primary key.
 */
package com.annotatedsql.annotation.sql;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
