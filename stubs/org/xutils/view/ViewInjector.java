// Stand-in for xUtils3 (org.xutils, not served here): x.view().inject(activity) sets each
// @ViewInject field to the activity's view of that id and makes each @Event method the click
// listener of its views, for the activity's class and its superclasses up to android/androidx.
package org.xutils.view;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewInjector {

    /** Made once by x.view(). */
    public ViewInjector() {
    }

    /** Call after setContentView; ids not found in the layout are left alone. */
    public void inject(Activity activity) {
        for (Class<?> type = activity.getClass(); type != null && !isFrameworkClass(type);
             type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field, e);
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                if (event.type() != View.OnClickListener.class) {
                    // Only click events are wired here, and any other type stops the whole
                    // injection; xUtils3 also binds other listener types, such as
                    // View.OnLongClickListener, through the same annotation.
                    throw new IllegalArgumentException("only View.OnClickListener events are wired: " + method);
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new MethodClickListener(activity, method));
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static final class MethodClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;

        MethodClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(target, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot call " + method, e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
