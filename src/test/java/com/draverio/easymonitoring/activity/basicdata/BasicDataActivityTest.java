/*
 * Launches the basic data screen through Robolectric's full lifecycle and checks that its title
 * view shows the expected heading text.
 */
package com.draverio.easymonitoring.activity.basicdata;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.draverio.easymonitoring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicDataActivityTest {

    @Test
    public void showsTitledBasicDataScreen() {
        // setup() runs create, start and resume, so the layout is inflated before the title view
        // is looked up.
        BasicDataActivity activity = Robolectric.buildActivity(BasicDataActivity.class).setup().get();

        assertEquals("基础数据", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
