package com.fz.gamesdk.extend.util;

import java.lang.reflect.Field;

public class ModelReflector {

    /**
     * Sets the field named name of obj (declared on its class or a superclass) from value,
     * converted to the field's type. Unknown fields and values that do not convert are skipped.
     */
    public static void setProperty(Object obj, String name, String value) {
        Field field = null;
        for (Class<?> c = obj.getClass(); c != null && field == null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        if (field == null) {
            return;
        }
        try {
            field.setAccessible(true);
            Class<?> type = field.getType();
            Object converted;
            if (type == String.class || type == Object.class) {
                converted = value;
            } else if (type == int.class || type == Integer.class) {
                converted = Integer.valueOf(value.trim());
            } else if (type == long.class || type == Long.class) {
                converted = Long.valueOf(value.trim());
            } else if (type == double.class || type == Double.class) {
                converted = Double.valueOf(value.trim());
            } else if (type == float.class || type == Float.class) {
                converted = Float.valueOf(value.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                converted = Boolean.valueOf(value.trim());
            } else {
                return;
            }
            field.set(obj, converted);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }
}
