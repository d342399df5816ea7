/* Stand-in for the jkframe library's ValueAdapter (not served by any registry): an enum by its name. */
package com.pingan.jkframe.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ValueAdapter<T extends Enum<T>> extends TypeAdapter<T> {
    private final Class<T> type;

    private ValueAdapter(Class<T> type) {
        this.type = type;
    }

    public static <T extends Enum<T>> ValueAdapter<T> create(Class<T> type) {
        return new ValueAdapter<T>(type);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(value == null ? null : value.name());
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return Enum.valueOf(type, in.nextString());
    }
}
