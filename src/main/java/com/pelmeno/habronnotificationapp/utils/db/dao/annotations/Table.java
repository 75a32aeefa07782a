/*
 * Type annotation carrying one name string, readable through reflection at run time.
 */
package com.pelmeno.habronnotificationapp.utils.db.dao.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Table {
    // No default value, so every use must supply a name.
    public String name();
}
