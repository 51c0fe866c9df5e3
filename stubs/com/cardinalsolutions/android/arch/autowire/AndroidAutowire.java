// Stand-in for AndroidAutowire (not on Maven Central), written from the app's calls: the reflection that reads
// @AndroidLayout and wires @AndroidView fields from the class up to (not including) the base class.
package com.cardinalsolutions.android.arch.autowire;

import android.app.Activity;

import java.lang.reflect.Field;

public class AndroidAutowire {

    public static int getLayoutResourceByAnnotation(Activity activity, Class<?> base) {
        for (Class<?> c = activity.getClass(); c != null && c != base; c = c.getSuperclass()) {
            AndroidLayout layout = c.getAnnotation(AndroidLayout.class);
            if (layout != null) {
                return layout.value();
            }
        }
        return 0;
    }

    public static void autowire(Activity activity, Class<?> base) {
        for (Class<?> c = activity.getClass(); c != null && c != base; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AndroidView view = field.getAnnotation(AndroidView.class);
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(view.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot wire " + field.getName(), e);
                }
            }
        }
    }
}
