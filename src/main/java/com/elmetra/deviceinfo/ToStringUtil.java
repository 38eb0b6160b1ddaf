/*
 * Turns an object into readable rows by reflection over getFields, which covers public fields,
 * inherited ones included; build joins those rows into one string.
 */
package com.elmetra.deviceinfo;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes an object by its public instance fields, in the order the class declares them.
 */
public class ToStringUtil {

    /**
     * The rows of buildObj on one line, separated by commas.
     */
    public static String build(Object obj) {
        return TextUtils.join(", ", buildObj(obj));
    }

    /**
     * One "name : value" row per public field; a null value reads "null".
     */
    public static List<String> buildObj(Object obj) {
        List<String> rows = new ArrayList<>();
        for (Field field : obj.getClass().getFields()) {
            // Static fields belong to the class, not the object, so they are left out. An object
            // with no public instance fields gives an empty list, and build then gives an empty
            // string.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                rows.add(field.getName() + " : " + field.get(obj));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }
}
