/*
 * Writes the object into an in-memory byte array with ObjectOutputStream, then reads a new object
 * graph back from those bytes. Every object in the graph must be Serializable; otherwise
 * writeObject throws NotSerializableException, which is an IOException, and null is returned.
 */
package com.veltatix.engine.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copies through Java serialisation: null when the object cannot be serialised.
 */
public class DeepCopyUtil {
    public static Object deepClone(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                // The writer is closed before the bytes are taken, so everything it buffered is
                // already in the array.
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
