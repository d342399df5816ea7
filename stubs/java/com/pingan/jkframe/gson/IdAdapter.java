/*
 * Stand-in for the jkframe library's IdAdapter (not served by any registry): an id is written as
 * its toString() and read back through the type's String constructor.
 */
package com.pingan.jkframe.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IdAdapter<T> extends TypeAdapter<T> {
    private final Class<T> type;

    private IdAdapter(Class<T> type) {
        this.type = type;
    }

    public static <T> IdAdapter<T> create(Class<T> type) {
        return new IdAdapter<T>(type);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value == null ? null : value.toString());
    }

    @Override
    public T read(JsonReader in) throws IOException {
        try {
            return type.getConstructor(String.class).newInstance(in.nextString());
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}
