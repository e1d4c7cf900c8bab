package com.garbevan.tracking;

import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapter for boxed Integer that drops zeros from the JSON output.
 */
class IntegerTypeAdapter extends TypeAdapter<Integer> {

    public static final TypeAdapterFactory factory = new IntegerTypeAdapterFactory();

    /**
     * Constructor.
     */
    public IntegerTypeAdapter() {
    }

    /**
     * Reads an int or Integer; null values are not read.
     */
    @Override
    public Integer read(JsonReader reader) throws IOException {
        // A JSON null is not accepted here and causes an exception.
        return reader.nextInt();
    }

    /**
     * Writes an int or Integer, leaving out the value 0.
     */
    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
        // Both zero and null are written as JSON null.
        if (value != null && value != 0) {
            writer.value(value);
        } else {
            writer.nullValue();
        }
    }
}
