/*
 * Checks the place list screen against places saved for each test, named with a nanoTime prefix so
 * their rows can be told apart from older data.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.entity.AVOPlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.draverio.easymonitoring.activity.AppFixture.await;
import static com.draverio.easymonitoring.activity.AppFixture.texts;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsPlacesNearestFirstAndOpensTheirScreens() throws Exception {
        // The fix is saved without a city. The near place lies 0.0001 degree of latitude north,
        // about 11.12 m at 111.2 km per degree; the far place lies 0.01 degree north, about 1.112
        // km, shown as 1.1 km.
        AppFixture.locate(31.2345, 121.4567, null);
        String name = "P" + System.nanoTime();
        AppFixture.place(name + "-far", 31.2445, 121.4567);
        AVOPlace near = AppFixture.place(name + "-near", 31.2346, 121.4567);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.appContext, MainActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv);
        // Waits until both places are listed; the nearer one must then sit at position 0.
        await(() -> list.getAdapter().getItemCount() > 1);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals(name + "-near|距离:11.12米|", texts(first.itemView));
        assertEquals(name + "-far|距离:1.1千米|", texts(list.findViewHolderForAdapterPosition(1).itemView));

        // Only the near row is pressed, checking that its tap and its long press both carry that
        // place's own id.
        AppFixture.placeRowOpens(main, first.itemView, near.getObjectId());
    }

    @Test
    public void listsPlacesWithoutDistanceBeforeAnyLocationIsSaved() throws Exception {
        String name = "P" + System.nanoTime();
        // No fix is saved in this test, so the row shows the name followed by an empty distance
        // label, which texts renders as two bars.
        AppFixture.place(name, -31.2345, -121.4567);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.appContext, MainActivity.class)).setup().get();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv);
        await(() -> texts(list).contains(name + "||"));
    }
}
