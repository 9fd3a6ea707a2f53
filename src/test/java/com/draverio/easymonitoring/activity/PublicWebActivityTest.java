/*
 * Checks the in-app browser, which loads the URL passed in the intent and prefills its address
 * field from the saved URL preference. A typed address is loaded and saved, and the screen closes
 * with a toast when the intent has no URL.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicWebActivityTest {

    @Test
    public void loadsTheUrlThenTheTypedAddressWhichIsKept() {
        // The saved address differs from the intent's URL, so the two sources can be told apart.
        PrefsHelper.putString(App.appContext, "URL", "http://saved.example/");
        PublicWebActivity web = Robolectric.buildActivity(PublicWebActivity.class,
                new Intent(App.appContext, PublicWebActivity.class).putExtra("URL", "http://ad.example/1")).setup().get();
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://ad.example/1", shadowOf(view).getLastLoadedUrl());
        EditText address = (EditText) web.findViewById(R.id.et_url);
        // The field shows the saved preference, not the URL that was just loaded.
        assertEquals("http://saved.example/", address.getText().toString());

        address.setText(" http://typed.example/ ");
        web.findViewById(R.id.loading).performClick();
        // The typed address is trimmed before it is loaded and saved.
        assertEquals("http://typed.example/", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://typed.example/", PrefsHelper.getString(web, "URL", null));
    }

    @Test
    public void withoutUrlToastsAndCloses() {
        PublicWebActivity web = Robolectric.buildActivity(PublicWebActivity.class).setup().get();
        assertEquals("非法URL", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
    }
}
