/* Stand-in for GrowingIO's @Instrumented (not served on Maven Central): the marker that the
 * GrowingIO Gradle plugin put on the methods it wove VdsAgent hooks into. It carries no
 * behaviour. */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Instrumented {
}
