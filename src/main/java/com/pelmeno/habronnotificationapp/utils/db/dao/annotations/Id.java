/*
 * Field marker with no members, kept at run time.
 */
package com.pelmeno.habronnotificationapp.utils.db.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection see the mark on loaded classes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
