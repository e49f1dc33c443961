/*
 * Declares a field annotation kept at runtime, so reflection can read a field's label, aliases,
 * type text and default value text.
 */
package defaultpackage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldLabel {

    String name();

    String[] aliases() default {};

    String type() default "void";

    String defaultValue() default "null";
}
