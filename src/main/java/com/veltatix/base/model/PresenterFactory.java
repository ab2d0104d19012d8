package com.veltatix.base.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Creates the presenter that an MVP screen or fragment names as its base's type argument. */
final class PresenterFactory {
    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> cls, Class<?> base) {
        Class<?> c = cls;
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        Type argument = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (P) ((Class<?>) argument).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + argument, e);
        }
    }
}
