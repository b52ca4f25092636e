/*
 * Stand-in for the annotatedsql library, which no registry serves: the @URI annotation that marks
 * the constant holding the content path of a table in the generated provider.
 */
package com.annotatedsql.annotation.provider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface URI {
}
