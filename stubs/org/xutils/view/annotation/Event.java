// Stand-in for xUtils3 (org.xutils, not served here): marks a method taking a View that
// x.view().inject(activity) calls when one of the given views is clicked.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    /** Only View.OnClickListener is wired by this stand-in. */
    Class<?> type() default View.OnClickListener.class;
}
