package com.veltatix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an undoable edit. The build writes the command class className for it: redoing calls the
 * marked method again with the same values, undoing calls function with the values param names
 * ("type|name", in order).
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Undo {
    String className();

    String function();

    String[] param();

    /**
     * Tells apart two annotations of one edit.
     */
    int id() default 0;
}
