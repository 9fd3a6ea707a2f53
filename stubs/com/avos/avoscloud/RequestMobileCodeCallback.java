// Stand-in for the LeanCloud Android SDK and its server: SMS code request callback, called on the main thread.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
