/*
 * Stand-in for the Cloud Firestore client and server (see com.google.firebase.FirebaseStandIn):
 * only the members that the app calls.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> fields;

    DocumentSnapshot(String id, Map<String, Object> fields) {
        this.id = id;
        // A copy, so that later writes don't change what was read.
        this.fields = fields == null ? null : new HashMap<>(fields);
    }

    public boolean exists() {
        return fields != null;
    }

    public String getId() {
        return id;
    }

    public boolean contains(String field) {
        return fields != null && fields.containsKey(field);
    }

    public Object get(String field) {
        return fields == null ? null : fields.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number number = (Number) get(field);
        return number == null ? null : number.longValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    /**
     * Maps the fields onto a new object through its public no-argument constructor, by setter
     * or public field of the same name; fields the class lacks are left out. Null when the
     * document does not exist.
     */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String name = entry.getKey();
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                boolean set = false;
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(object, entry.getValue());
                        set = true;
                        break;
                    }
                }
                if (!set) {
                    for (Field field : type.getFields()) {
                        if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                            field.set(object, entry.getValue());
                        }
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not map document " + id + " to " + type.getName(), e);
        }
    }
}
