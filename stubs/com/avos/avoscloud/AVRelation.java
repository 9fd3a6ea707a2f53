// Stand-in for the LeanCloud Android SDK and its server: a relation field of a stored object.
// Added objects are stored with the parent when the parent is saved.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

public class AVRelation<T extends AVObject> {
    final AVObject parent;
    final String key;

    AVRelation(AVObject parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    public void add(T object) {
        List<AVObject> added = parent.relationAdds.get(key);
        if (added == null) {
            added = new ArrayList<>();
            parent.relationAdds.put(key, added);
        }
        added.add(object);
    }

    /** Query over the objects in this relation; their class is read from the stored relation. */
    public AVQuery<T> getQuery() {
        return new AVQuery<>(null, null, this);
    }

    public AVQuery<T> getQuery(Class<T> clazz) {
        return new AVQuery<>(AVObject.classNameOf(clazz), clazz, this);
    }
}
