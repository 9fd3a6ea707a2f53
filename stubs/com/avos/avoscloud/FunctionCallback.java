// Stand-in for the LeanCloud Android SDK and its server: cloud function result callback, called on the main thread.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
