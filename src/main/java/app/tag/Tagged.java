/*
 * Marker annotation for parameters, methods and fields; with no @Retention it gets class
 * retention, so reflection cannot see it.
 */
package app.tag;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({
        ElementType.PARAMETER,
        ElementType.METHOD,
        ElementType.FIELD
})
public @interface Tagged {}
