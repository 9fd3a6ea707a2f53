// Stand-in for the LeanCloud Android SDK and its server: the "server" storage, kept in memory in
// the app's process. Rows are kept per class name and objectId; a pointer is kept as a Ref, a
// relation as a Rel (the refs added to it).
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything here is lost when the process ends, unlike the LeanCloud server, which keeps saved
 * objects.
 */
final class AVStore {
    static final Object LOCK = new Object();
    private static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();

    static final class Ref {
        final String className;
        final String objectId;

        Ref(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }
    }

    static final class Rel {
        final List<Ref> refs = new ArrayList<>();
    }

    private AVStore() {
    }

    static Map<String, Map<String, Object>> table(String className) {
        Map<String, Map<String, Object>> t = TABLES.get(className);
        if (t == null) {
            t = new LinkedHashMap<>();
            TABLES.put(className, t);
        }
        return t;
    }

    /** Snapshot of a class's rows, in insertion order. */
    static List<Map<String, Object>> rows(String className) {
        synchronized (LOCK) {
            return new ArrayList<>(table(className).values());
        }
    }

    static Map<String, Object> row(String className, String objectId) {
        synchronized (LOCK) {
            return objectId == null ? null : table(className).get(objectId);
        }
    }

    static Map<String, Object> row(Object ref) {
        return ref instanceof Ref ? row(((Ref) ref).className, ((Ref) ref).objectId) : null;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Value as the store keeps it: objects become refs, dates are copied. */
    static Object toStored(Object v) {
        if (v instanceof AVObject) {
            AVObject o = (AVObject) v;
            return new Ref(o.className, o.objectId);
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) v) {
                out.add(toStored(e));
            }
            return out;
        }
        return v;
    }

    static boolean matches(Object stored, Object wanted) {
        if (wanted instanceof AVObject) {
            return stored instanceof Ref && ((Ref) stored).objectId != null
                    && ((Ref) stored).objectId.equals(((AVObject) wanted).objectId);
        }
        if (wanted == null || stored == null) {
            return wanted == stored;
        }
        if (wanted instanceof Number && stored instanceof Number) {
            return ((Number) wanted).doubleValue() == ((Number) stored).doubleValue();
        }
        return wanted.equals(stored);
    }

    static double number(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
