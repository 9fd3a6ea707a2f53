// Stand-in for the LeanCloud Android SDK and its server: an object of a stored class. Saving
// writes the changed fields into AVStore; refresh/fetch and queries read them back. A pointer read
// from the store is an empty object with its objectId unless it was included or fetched.
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVObject implements Parcelable {
    private static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    Map<String, Object> data = new HashMap<>();
    Set<String> dirty = new HashSet<>();
    Map<String, List<AVObject>> relationAdds = new HashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    /** Carries class name and objectId; the fields are read back from the store. */
    public AVObject(Parcel in) {
        this();
        className = in.readString();
        objectId = in.readString();
        Map<String, Object> row = AVStore.row(className, objectId);
        if (row != null) {
            fill(row, new ArrayList<String>(), "");
        }
    }

    static String classNameOf(Class<?> c) {
        AVClassName name = c.getAnnotation(AVClassName.class);
        if (name != null) {
            return name.value();
        }
        return AVUser.class.isAssignableFrom(c) ? "_User" : null;
    }

    public static void registerSubclass(Class<? extends AVObject> clazz) {
        synchronized (SUBCLASSES) {
            SUBCLASSES.put(classNameOf(clazz), clazz);
        }
    }

    /** A new instance of the class registered for that name (AVUser / AVObject otherwise). */
    static AVObject create(String className) {
        Class<? extends AVObject> c;
        synchronized (SUBCLASSES) {
            c = SUBCLASSES.get(className);
        }
        if (c == null) {
            c = "_User".equals(className) ? AVUser.class : AVObject.class;
        }
        AVObject o = newInstance(c);
        o.className = className;
        return o;
    }

    private static <T extends AVObject> T newInstance(Class<T> c) {
        try {
            return c.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no public no-arg constructor: " + c, e);
        }
    }

    public static <T extends AVObject> T createWithoutData(Class<T> clazz, String objectId) throws AVException {
        T o = newInstance(clazz);
        o.objectId = objectId;
        return o;
    }

    /** The same object seen as clazz (shares its fields), as getAVObject(key, Class) hands it out. */
    @SuppressWarnings("unchecked")
    <T extends AVObject> T as(Class<T> clazz) {
        if (clazz.isInstance(this)) {
            return (T) this;
        }
        T o = newInstance(clazz);
        o.className = className;
        o.objectId = objectId;
        o.createdAt = createdAt;
        o.updatedAt = updatedAt;
        o.data = data;
        o.dirty = dirty;
        o.relationAdds = relationAdds;
        return o;
    }

    /** Replaces the fields with a stored row; pointers on an include path are filled too. */
    void fill(Map<String, Object> row, List<String> includes, String prefix) {
        objectId = (String) row.get("objectId");
        createdAt = (Date) row.get("createdAt");
        updatedAt = (Date) row.get("updatedAt");
        data.clear();
        dirty.clear();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            String key = e.getKey();
            if (!key.equals("objectId") && !key.equals("createdAt") && !key.equals("updatedAt")
                    && !(e.getValue() instanceof AVStore.Rel)) {
                data.put(key, load(e.getValue(), includes, prefix + key));
            }
        }
    }

    private static Object load(Object v, List<String> includes, String path) {
        if (v instanceof AVStore.Ref) {
            AVStore.Ref ref = (AVStore.Ref) v;
            AVObject o = create(ref.className);
            o.objectId = ref.objectId;
            Map<String, Object> row = AVStore.row(ref);
            if (row != null && included(includes, path)) {
                o.fill(row, includes, path + ".");
            }
            return o;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) v) {
                out.add(load(e, includes, path));
            }
            return out;
        }
        return v;
    }

    private static boolean included(List<String> includes, String path) {
        for (String inc : includes) {
            if (inc.equals(path) || inc.startsWith(path + ".")) {
                return true;
            }
        }
        return false;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Number getNumber(String key) {
        Object v = data.get(key);
        return v instanceof Number ? (Number) v : null;
    }

    public int getInt(String key) {
        Number n = getNumber(key);
        return n == null ? 0 : n.intValue();
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public AVGeoPoint getAVGeoPoint(String key) {
        Object v = data.get(key);
        return v instanceof AVGeoPoint ? (AVGeoPoint) v : null;
    }

    public AVFile getAVFile(String key) {
        Object v = data.get(key);
        return v instanceof AVFile ? (AVFile) v : null;
    }

    public <T extends AVObject> T getAVObject(String key, Class<T> clazz) {
        Object v = data.get(key);
        return v instanceof AVObject ? ((AVObject) v).as(clazz) : null;
    }

    public AVUser getAVUser(String key) {
        return getAVObject(key, AVUser.class);
    }

    public <T extends AVUser> T getAVUser(String key, Class<T> clazz) {
        return getAVObject(key, clazz);
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<>(this, key);
    }

    /** Stores the changed fields and the relation additions; new pointed objects and files are saved first. */
    public void save() throws AVException {
        synchronized (AVStore.LOCK) {
            for (String key : dirty) {
                saveNested(data.get(key));
            }
            for (List<AVObject> added : relationAdds.values()) {
                for (AVObject o : added) {
                    saveNested(o);
                }
            }
            Map<String, Object> row;
            Date now = new Date();
            if (objectId == null) {
                objectId = AVStore.newId();
                createdAt = now;
                row = new HashMap<>();
                row.put("objectId", objectId);
                row.put("createdAt", createdAt);
                AVStore.table(className).put(objectId, row);
            } else {
                row = AVStore.row(className, objectId);
                if (row == null) {
                    throw new AVException(101, "Object not found.");
                }
            }
            updatedAt = now;
            row.put("updatedAt", updatedAt);
            for (String key : dirty) {
                Object v = data.get(key);
                if (v == null) {
                    row.remove(key);
                } else {
                    row.put(key, AVStore.toStored(v));
                }
            }
            for (Map.Entry<String, List<AVObject>> e : relationAdds.entrySet()) {
                Object rel = row.get(e.getKey());
                if (!(rel instanceof AVStore.Rel)) {
                    rel = new AVStore.Rel();
                    row.put(e.getKey(), rel);
                }
                for (AVObject o : e.getValue()) {
                    ((AVStore.Rel) rel).refs.add(new AVStore.Ref(o.className, o.objectId));
                }
            }
            dirty.clear();
            relationAdds.clear();
        }
    }

    private static void saveNested(Object v) throws AVException {
        if (v instanceof AVObject && ((AVObject) v).objectId == null) {
            ((AVObject) v).save();
        } else if (v instanceof AVFile && !((AVFile) v).isSaved()) {
            ((AVFile) v).save();
        }
    }

    /**
     * Runs save() on the calling thread and only posts the callback to the main thread, unlike the
     * SDK, which saves on a background thread, so a call from the main thread blocks it until the
     * save ends.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException result = error;
        AVStore.onMain(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }

    public void refresh() throws AVException {
        fetch(null);
    }

    /** Reloads the stored fields; includeKeys (comma separated) fills those pointers as well. */
    public void fetch(String includeKeys) throws AVException {
        synchronized (AVStore.LOCK) {
            Map<String, Object> row = AVStore.row(className, objectId);
            if (row == null) {
                throw new AVException(101, "Object not found.");
            }
            List<String> includes = new ArrayList<>();
            if (includeKeys != null) {
                for (String k : includeKeys.split(",")) {
                    includes.add(k.trim());
                }
            }
            fill(row, includes, "");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(objectId);
    }

    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel in) {
            AVObject o = create(in.readString());
            o.objectId = in.readString();
            Map<String, Object> row = AVStore.row(o.className, o.objectId);
            if (row != null) {
                o.fill(row, new ArrayList<String>(), "");
            }
            return o;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
