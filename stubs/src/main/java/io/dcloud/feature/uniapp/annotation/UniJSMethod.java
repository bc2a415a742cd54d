/*
 * Stand-in for the uni-app runtime (the host that loads the modules): marks a module method that
 * JS may call. Not the runtime's code.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {

    /** Whether the host calls the method on its UI thread. */
    boolean uiThread() default true;
}
