package com.talbero.optimization.rise.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtils {
    private SerializableUtils() {}

    /**
     * A deep copy made by serializing the object and reading it back.
     *
     * @throws java.io.NotSerializableException if anything in the object graph is not Serializable
     */
    @SuppressWarnings("unchecked")
    public static <T> T copySerializable(final T inObject) throws IOException, ClassNotFoundException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(inObject);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}
