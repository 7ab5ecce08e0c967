// Stand-in for xUtils3 (org.xutils, not served here): maps an entity field to a table column.
// isId makes it the primary key; autoGen (for int/long ids) lets SQLite number new rows.
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean isId() default false;

    boolean autoGen() default true;
}
