/*
 * Serializes an Android Bundle to JSON through Gson, writing one object member per key and handing
 * each non-null value back to the same Gson instance so its own adapters render it. The factory
 * field lets Gson choose this adapter for Bundle types; reading is not supported.
 */
package com.garbevan.tracking;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class BundleTypeAdapter extends TypeAdapter<Bundle> {

    public static final TypeAdapterFactory factory = new BundleTypeAdapterFactory();

    private Gson gson;

    /**
     * Constructor.
     *
     * @param gson
     *            Gson.
     */
    public BundleTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Bundle read(JsonReader reader) throws IOException {
        // Reading throws, so this adapter works only in the write direction.
        throw new UnsupportedOperationException();
    }

    /**
     * Writes the Bundle as a JSON object, or null.
     */
    @Override
    public void write(JsonWriter writer, Bundle value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.beginObject();
            for (String name : value.keySet()) {
                writer.name(name);
                Object object = value.get(name);
                if (object == null) {
                    writer.nullValue();
                } else {
                    // Passes the runtime class rather than Object, so Gson picks the adapter for
                    // the value's actual type; a nested Bundle comes back through this adapter.
                    gson.toJson(object, object.getClass(), writer);
                }
            }
            writer.endObject();
        }
    }
}
