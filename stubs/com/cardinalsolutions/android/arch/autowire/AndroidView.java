// Stand-in for AndroidAutowire's @AndroidView (not on Maven Central), written from the app's calls:
// a field wired to the view with that id once the layout is set.
package com.cardinalsolutions.android.arch.autowire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AndroidView {
    int value();
}
