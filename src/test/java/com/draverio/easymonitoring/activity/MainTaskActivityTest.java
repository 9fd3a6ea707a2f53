/*
 * Exercises the home task screen. homeData saves a location fix, a place at that fix and one task
 * each of types 0 and 1. start builds the screen and waits until its list holds the header plus at
 * least one row. The tests read the header and rows, press place rows and header shortcuts, walk
 * the drawer and options menu, and log out, checking each started screen in order with opened. The
 * two nested AVObject subclasses let the tests save banner ads and guide links.
 */
package com.draverio.easymonitoring.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.TaskGlobalAdapter;
import com.draverio.easymonitoring.activity.basicdata.BasicDataActivity;
import com.draverio.easymonitoring.activity.user.PerFormTaskActivity;
import com.draverio.easymonitoring.activity.user.UserInfoActivity;
import com.draverio.easymonitoring.application.App;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.TaskGlobal;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.draverio.easymonitoring.activity.AppFixture.await;
import static com.draverio.easymonitoring.activity.AppFixture.texts;
import static com.draverio.easymonitoring.activity.AppFixture.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTaskActivityTest {

    /**
     * Bound by the annotation to the cloud class it names, so saving an instance stores a row
     * there.
     */
    @AVClassName("BannerAd")
    public static class BannerAd extends AVObject {
    }

    @AVClassName("SupportLink")
    public static class Guide extends AVObject {
    }

    private AVOPlace place;

    /** A place at the saved location with a type 0 and a type 1 task, named after the place. */
    private String homeData(double lat, double lng) throws Exception {
        AppFixture.locate(lat, lng, "测试市");
        String name = "P" + System.nanoTime();
        place = AppFixture.place(name, lat, lng);
        // The type 0 task's name ends in -0 and the type 1 task's in -1, so a row's text shows
        // which type the list is displaying.
        for (int type = 0; type < 2; type++) {
            AVOTask task = new AVOTask();
            task.setTaskPlace(place);
            task.setTaskType(type);
            task.put("task_name", name + "-" + type);
            task.save();
        }
        return name;
    }

    private MainTaskActivity start() throws Exception {
        final MainTaskActivity home = Robolectric.buildActivity(MainTaskActivity.class,
                new Intent(App.appContext, MainTaskActivity.class)).setup().get();
        // More than one item is required because position 0 is the header; the adapter is checked
        // for null first since it may not be attached yet.
        await(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() > 1);
        return home;
    }

    private static RecyclerView list(MainTaskActivity home) {
        return (RecyclerView) home.findViewById(R.id.place_list);
    }

    @Test
    public void homeShowsHeaderAndTypeZeroTasksThatOpenTheirScreens() throws Exception {
        BannerAd ad = new BannerAd();
        ad.put("image", "http://img.example/ad.png");
        ad.put("link", "http://ad.example/1");
        ad.save();
        String name = homeData(23.4567, 113.2345);
        MainTaskActivity home = start();

        assertEquals("当前城市：测试市", ((TextView) home.findViewById(R.id.location_city)).getText().toString());
        // The expected count comes from calling the same cloud function with no parameters.
        assertEquals("当前城市共有" + AVCloud.callFunction("get_user_city_task_count", null) + "个任务",
                ((TextView) home.findViewById(R.id.task_count)).getText().toString());
        // Position 1 is the first task row, since the header takes position 0; at first only the
        // type 0 task is listed.
        RecyclerView.ViewHolder row = list(home).findViewHolderForAdapterPosition(1);
        assertTrue(texts(row.itemView).contains(name + "-0|"));
        assertFalse(texts(list(home)).contains(name + "-1|"));

        AppFixture.placeRowOpens(home, row.itemView, place.getObjectId());

        // A task row that showed a title image, bound again to a task without one, drops it.
        TaskGlobal pictured = new TaskGlobal();
        pictured.setPlace_name(name);
        pictured.setTask_title_image("http://img.example/title.png");
        TaskGlobal plain = new TaskGlobal();
        plain.setPlace_name(name);
        TaskGlobalAdapter tasks = new TaskGlobalAdapter(Arrays.asList(pictured, plain), null, null, null);
        // View type 1 is requested, and bound positions 1 and 2 map to the list items pictured and
        // plain, because the adapter's position 0 is the header.
        RecyclerView.ViewHolder recycled = tasks.onCreateViewHolder(list(home), 1);
        tasks.onBindViewHolder(recycled, 1);
        SimpleDraweeView image = (SimpleDraweeView) recycled.itemView.findViewById(R.id.task_image);
        // The controller's string form is searched for the URL, since the image request is held
        // there.
        assertTrue(String.valueOf(image.getController()).contains("http://img.example/title.png"));
        tasks.onBindViewHolder(recycled, 2);
        assertFalse(String.valueOf(image.getController()).contains("http://img.example/title.png"));

        // This is the only test that stores banner ads, so the first one is ours.
        ((RecyclerView) home.findViewById(R.id.ads)).getChildAt(0).performClick();
        Intent web = opened(home, PublicWebActivity.class);
        assertEquals("http://ad.example/1", web.getStringExtra("URL"));
    }

    @Test
    public void headerShortcutsNeedThreeGuideLinks() throws Exception {
        // This is the only test that stores guide links: none yet.
        String name = homeData(24.5678, 114.3456);
        MainTaskActivity home = start();
        // With no guide links stored, the shortcut only shows the no-data toast.
        home.findViewById(R.id.high).performClick();
        assertEquals("未获取到服务端数据", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 3; i++) {
            Guide guide = new Guide();
            guide.put("url", "http://guide.example/" + i);
            guide.save();
        }
        // A new screen is built so that it loads the three links saved above; its shortcut then
        // switches the list to type 1 tasks.
        final MainTaskActivity again = start();
        again.findViewById(R.id.high).performClick();
        // Waits for the -1 row to appear, then checks that the -0 row is gone.
        await(() -> texts(list(again)).contains(name + "-1|"));
        assertFalse(texts(list(again)).contains(name + "-0|"));
    }

    @Test
    public void drawerAndOptionsMenuShowNicknameAndTheirItemsOpenTheirScreens() throws Exception {
        // A fix is saved first; this test never waits for the list to load.
        AppFixture.locate(25.6789, 115.4567, null);
        AVOUser user = AppFixture.register(AppFixture.phone(), "1234", true);
        user.setNickName("小明");
        user.save();
        // Built without an explicit intent, unlike start.
        MainTaskActivity home = Robolectric.buildActivity(MainTaskActivity.class).setup().get();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        assertEquals("小明", ((TextView) nav.getHeaderView(0).findViewById(R.id.user_nickname)).getText().toString());

        // items and screens are parallel arrays: each drawer item must start the screen at the
        // same index, and opened pops the starts in that order.
        int[] items = {R.id.nav_login, R.id.nav_clear_cache, R.id.nav_basic_data, R.id.nav_user_task, R.id.nav_user_info,
                R.id.nav_about};
        Class<?>[] screens = {LoginActivity.class, CacheCenterActivity.class, BasicDataActivity.class,
                PerFormTaskActivity.class, UserInfoActivity.class, AboutActivity.class};
        Menu menu = nav.getMenu();
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            opened(home, screens[i]);
        }
        home.findViewById(R.id.map_model).performClick();
        opened(home, TaskMapActivity.class);

        // The theme has no action bar: the menu key opens the options menu.
        View window = home.getWindow().getDecorView();
        // Down and up both reach the decor view, so the window treats them as one full key press.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Menu options = shadowOf(home).getOptionsMenu();
        // In the options menu the map_model id carries the list title and starts the place list
        // screen, while the header view with the same id opened the map.
        assertEquals("场所列表", options.findItem(R.id.map_model).getTitle().toString());
        options.performIdentifierAction(R.id.map_model, 0);
        opened(home, MainActivity.class);
    }

    @Test
    public void logoutAsksThenLogsOutAndOpensLogin() throws Exception {
        AppFixture.locate(25.6789, 115.4567, null);
        AppFixture.register(AppFixture.phone(), "1234", true);
        MainTaskActivity home = Robolectric.buildActivity(MainTaskActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The confirm button belongs to the dialog's own layout and is found by id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        opened(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // Logging out clears the current user as well as finishing the screen.
        assertNull(AVUser.getCurrentUser());
    }
}
