// Stand-in for ThinkAndroid's com.ta.annotation.TAInject: marks a View field whose clicks go to the
// screen (BaseTranslucentActivity.bindInjectedViews reads it at run time).
package com.ta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAInject {
}
