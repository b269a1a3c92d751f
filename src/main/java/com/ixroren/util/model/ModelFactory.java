/*
 * Registry of converters keyed by origin class and then by target class; from picks the converters
 * for an object's exact runtime class, and the returned builder's to applies the one for the
 * requested target, yielding null when none is registered.
 */
package com.ixroren.util.model;

import java.util.HashMap;
import java.util.Map;

public class ModelFactory {

    private final Map<Class<?>, Map<Class<?>, ModelConverter>> converters = new HashMap<>();

    public <X, Y> void register(Class<X> origin, ModelConverter<X, Y> converter, Class<Y> target) {
        if (!converters.containsKey(origin)) {
            converters.put(origin, new HashMap<Class<?>, ModelConverter>());
        }
        // A second registration for the same origin and target replaces the first.
        converters.get(origin).put(target, converter);
    }

    public <X> ModelBuilder<X> from(X origin) {
        // Lookup uses the exact runtime class, so converters registered for a superclass or
        // interface are not found for a subclass instance.
        if (converters.containsKey(origin.getClass())) {
            return new ModelBuilder<X>(origin, converters.get(origin.getClass()));
        } else {
            return new ModelBuilderEmpty<X>(origin, null);
        }
    }

    public static class ModelBuilder<X> {

        private final X origin;
        private final Map<Class<?>, ModelConverter> converters;

        private ModelBuilder(X origin, Map<Class<?>, ModelConverter> converters) {
            this.origin = origin;
            this.converters = converters;
        }

        @SuppressWarnings({
            "unchecked", "rawtypes"
        })
        public <Y> Y to(Class<Y> target) {
            if (converters.containsKey(target)) {
                ModelConverter<X, Y> converter = converters.get(target);
                return converter.convert(origin);
            } else {
                // An unregistered target gives null rather than an exception.
                return (Y) null;
            }
        }
    }

    private static class ModelBuilderEmpty<X> extends ModelBuilder<X> {

        private ModelBuilderEmpty(X origin, Map<Class<?>, ModelConverter> converters) {
            super(origin, converters);
        }

        @Override
        public <Y> Y to(Class<Y> target) {
            return null;
        }
    }
}
