// Stand-in for AndroidAutowire's @AndroidLayout (not on Maven Central), written from the app's calls:
// the layout an Activity sets in onCreate (BaseActivity reads it through AndroidAutowire).
package com.cardinalsolutions.android.arch.autowire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AndroidLayout {
    int value();
}
