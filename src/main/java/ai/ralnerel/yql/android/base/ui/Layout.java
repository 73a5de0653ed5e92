/*
 * Gives the layout resource that BaseActivity inflates in onCreate; read at runtime, inherited by
 * subclasses, and ignored unless positive.
 */
package ai.ralnerel.yql.android.base.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Layout {
    int value();
}
