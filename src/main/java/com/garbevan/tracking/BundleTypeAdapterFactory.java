/*
 * Gson factory that supplies a new BundleTypeAdapter for Bundle or any subclass, and returns null
 * for every other type so Gson keeps looking through its other factories.
 */
package com.garbevan.tracking;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class BundleTypeAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (Bundle.class.isAssignableFrom(type.getRawType())) {
            return (TypeAdapter<T>) new BundleTypeAdapter(gson);
        }
        return null;
    }
}
