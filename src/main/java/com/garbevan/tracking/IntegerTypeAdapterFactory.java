/*
 * Gson factory that returns a fresh IntegerTypeAdapter when the requested raw type is Integer, and
 * null otherwise so Gson falls through to other factories; the primitive int type does not pass
 * this check.
 */
package com.garbevan.tracking;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class IntegerTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Integer.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new IntegerTypeAdapter();
        }
        return null;
    }
}
