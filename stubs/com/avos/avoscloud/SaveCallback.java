// Stand-in for the LeanCloud Android SDK and its server: save result callback, called on the main thread.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
