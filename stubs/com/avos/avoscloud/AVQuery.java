// Stand-in for the LeanCloud Android SDK and its server: a query over the stored objects of one
// class. Conditions filter the rows, whereNear and the orders sort them, skip/limit page them.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Class<T> clazz;
    private final AVRelation<T> relation;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> orders = new ArrayList<>();
    private final List<String> includes = new ArrayList<>();
    private String nearKey;
    private AVGeoPoint nearPoint;
    private int limit = 100;
    private int skip = 0;

    private interface Condition {
        boolean test(Map<String, Object> row);
    }

    AVQuery(String className, Class<T> clazz, AVRelation<T> relation) {
        this.className = className;
        this.clazz = clazz;
        this.relation = relation;
        if (clazz != null) {
            AVObject.registerSubclass(clazz);
        }
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(AVObject.classNameOf(clazz), clazz, null);
    }

    /** Field equals value; an AVObject value matches a pointer to the object with its objectId. */
    public AVQuery<T> whereEqualTo(final String key, final Object value) {
        conditions.add(row -> AVStore.matches(row.get(key), value));
        return this;
    }

    /** Nearest first; objects without the point are left out. */
    public AVQuery<T> whereNear(String key, AVGeoPoint point) {
        nearKey = key;
        nearPoint = point;
        conditions.add(row -> row.get(nearKey) instanceof AVGeoPoint);
        return this;
    }

    public AVQuery<T> whereWithinKilometers(final String key, final AVGeoPoint point, final double maxDistance) {
        conditions.add(row -> row.get(key) instanceof AVGeoPoint
                && point.kilometersTo((AVGeoPoint) row.get(key)) <= maxDistance);
        return this;
    }

    public AVQuery<T> whereContains(final String key, final String substring) {
        conditions.add(row -> row.get(key) instanceof String && ((String) row.get(key)).contains(substring));
        return this;
    }

    public AVQuery<T> whereExists(final String key) {
        conditions.add(row -> row.get(key) != null);
        return this;
    }

    public AVQuery<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> skip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orders.clear();
        return addDescendingOrder(key);
    }

    public AVQuery<T> addAscendingOrder(String key) {
        orders.add(key);
        return this;
    }

    public AVQuery<T> addDescendingOrder(String key) {
        orders.add("-" + key);
        return this;
    }

    /** Pointer fields (dotted paths for pointers of pointers) to return with their stored fields. */
    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        List<T> result = new ArrayList<>();
        synchronized (AVStore.LOCK) {
            String cn = className;
            Set<String> ids = null;
            if (relation != null) {
                ids = new HashSet<>();
                Map<String, Object> parentRow = AVStore.row(relation.parent.className, relation.parent.objectId);
                Object rel = parentRow == null ? null : parentRow.get(relation.key);
                if (rel instanceof AVStore.Rel) {
                    for (AVStore.Ref ref : ((AVStore.Rel) rel).refs) {
                        ids.add(ref.objectId);
                        if (cn == null) {
                            cn = ref.className;
                        }
                    }
                }
                if (cn == null) {
                    return result;
                }
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : AVStore.table(cn).values()) {
                boolean ok = ids == null || ids.contains(row.get("objectId"));
                for (int i = 0; ok && i < conditions.size(); i++) {
                    ok = conditions.get(i).test(row);
                }
                if (ok) {
                    rows.add(row);
                }
            }
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    if (nearPoint != null) {
                        int c = Double.compare(nearPoint.kilometersTo((AVGeoPoint) a.get(nearKey)),
                                nearPoint.kilometersTo((AVGeoPoint) b.get(nearKey)));
                        if (c != 0) {
                            return c;
                        }
                    }
                    for (String order : orders) {
                        boolean desc = order.startsWith("-");
                        String key = desc ? order.substring(1) : order;
                        int c = compareValues(a.get(key), b.get(key));
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
            for (int i = skip; i < rows.size() && result.size() < limit; i++) {
                AVObject o = AVObject.create(cn);
                o.fill(rows.get(i), includes, "");
                result.add(clazz == null ? (T) o : o.as(clazz));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    /** The first match; AVException 101 when nothing matches. */
    public T getFirst() throws AVException {
        int oldLimit = limit;
        limit = 1;
        List<T> list = find();
        limit = oldLimit;
        if (list.isEmpty()) {
            throw new AVException(101, "Object not found.");
        }
        return list.get(0);
    }

    /**
     * The query runs on the calling thread and only the callback is posted to the main thread,
     * unlike the SDK, which queries on a background thread.
     */
    public void findInBackground(final FindCallback<T> callback) {
        List<T> list = null;
        AVException error = null;
        try {
            list = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> result = list;
        final AVException resultError = error;
        AVStore.onMain(new Runnable() {
            @Override
            public void run() {
                callback.done(result, resultError);
            }
        });
    }
}
