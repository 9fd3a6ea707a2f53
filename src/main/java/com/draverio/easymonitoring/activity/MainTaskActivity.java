/*
 * Shows a home screen of nearby tasks, with a navigation drawer and pull-to-refresh. onCreate
 * binds the views, sets up the location client and the drawer header, then loads banner ads, a
 * support link and a task count from three cloud functions on an I/O thread. Only when all three
 * arrive is the list adapter built and the first task query, type 0, started. Each query uses the
 * last saved location, and the swipe widget's refreshing flag doubles as a busy guard. queryType
 * keeps the last type that loaded, so a pull repeats it, and onStart and onStop start and stop
 * locating.
 */
package com.draverio.easymonitoring.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.NearbyTaskQuery;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.activity.basicdata.BasicDataActivity;
import com.draverio.easymonitoring.activity.basicdata.PlaceBasicDataActivity;
import com.draverio.easymonitoring.activity.user.PerFormTaskActivity;
import com.draverio.easymonitoring.activity.user.UserInfoActivity;
import com.draverio.easymonitoring.adapter.TaskGlobalAdapter;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.entity.BannerAds;
import com.draverio.easymonitoring.entity.SupportLink;
import com.draverio.easymonitoring.entity.TaskGlobal;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.draverio.easymonitoring.utils.init.AmapLocator;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainTaskActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by ButterKnife.bind in onCreate, so every method touching these views depends on
     * onCreate having run first.
     */
    @Bind(R.id.place_list)
    RecyclerView placeList;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Set in initNavView from the drawer's first header view; showUserInfo writes the user's
     * nickname and avatar into the two header views.
     */
    private NavigationView navigationView;
    private SimpleDraweeView avatarView;
    private TextView nicknameView;

    /**
     * Created in initLocation during onCreate; onStart and onStop call it and rely on it existing
     * by then.
     */
    private AmapLocator locationClient;

    /**
     * Passed to the adapter in setupContent; updateTasks refills this same list in place and then
     * notifies the adapter, so an empty result clears the list.
     */
    private List<TaskGlobal> tasks = new ArrayList<>();

    private TaskGlobalAdapter adapter;

    private NearbyTaskQuery taskService = new NearbyTaskQuery();

    /**
     * Type of the last query whose callback reported status 1, repeated by onRefresh. It starts at
     * 5, the untyped query, and becomes 0 once the first query loads.
     */
    private int queryType = 5;

    /**
     * Holds the home-data load so onDestroy can dispose it and its callbacks stop reaching this
     * activity.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();


    private void initNavView() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeaderView = navigationView.getHeaderView(0);
        avatarView = (SimpleDraweeView) navHeaderView.findViewById(R.id.image_view);
        nicknameView = (TextView) navHeaderView.findViewById(R.id.user_nickname);
    }

    /**
     * Type 5 uses the untyped nearby query and every other type the typed one. The point may be
     * null when no location is saved and is passed on as is. Both callbacks stop the spinner
     * whatever the status.
     */
    private void queryPlace(final int type) {
        // A showing spinner is taken to mean a query is running, so this call is dropped and
        // nothing changes.
        if (swipeRefreshWidget.isRefreshing()) {
            Log.w("MainTaskActivity", "queryPlace: 数据正在加载...");
            return;
        }
        startRefreshing();
        final AVGeoPoint point = getLocationPoint();
        if (type == 5) {
            taskService.getNearbyTasks(point, new ResultCallback() {
                @Override
                public void onResult(int status, Object rawData) {
                    super.onResult(status, rawData);
                    stopRefreshing();
                    // Only status 1 updates queryType and the list; on any other status the old
                    // list and type stay.
                    if (status == 1) {
                        queryType = type;
                        @SuppressWarnings("unchecked")
                        List<TaskGlobal> taskGlobals = (List<TaskGlobal>) rawData;
                        updateTasks(taskGlobals);
                    }
                }
            });
        } else {
            // Example: a header click at position 6 arrives here with type 1, and once it loads a
            // later pull repeats type 1.
            taskService.getNearbyTasksByType(point, type, new ResultCallback() {
                @Override
                public void onResult(int status, Object rawData) {
                    super.onResult(status, rawData);
                    stopRefreshing();
                    if (status == 1) {
                        queryType = type;
                        @SuppressWarnings("unchecked")
                        List<TaskGlobal> taskGlobals = (List<TaskGlobal>) rawData;
                        updateTasks(taskGlobals);
                    }
                }
            });
        }
    }

    /**
     * Called from the home-data load's onComplete; afterwards the adapter is non-null, which is
     * how onRefresh tells a finished home load from an unfinished one.
     */
    private void setupContent(final BannerAds ads, final SupportLink supportLink, final String taskCount) {
        swipeRefreshWidget.setOnRefreshListener(this);
        placeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        adapter = new TaskGlobalAdapter(tasks, ads, taskCount, getCurrentCity());
        placeList.setAdapter(adapter);

        adapter.setListener(new TaskGlobalAdapter.TaskGlobalListener() {

            @Override
            public void onHeadClick(int position) {
                // Header clicks only show a message unless the support link's guide has at least
                // three entries. Positions 5, 6 and 7 map to query types 0, 1 and 2, so position 7
                // runs queryPlace(2); any other position is ignored.
                if (supportLink.getGuide() == null || supportLink.getGuide().length < 3) {
                    ErrorToast.showToast("未获取到服务端数据");
                    return;
                }
                switch (position) {
                    case 5:
                        queryPlace(0);
                        break;
                    case 6:
                        queryPlace(1);
                        break;
                    case 7:
                        queryPlace(2);
                        break;
                }
            }

            @Override
            public void onAdClick(BannerAds.Ad ad) {
                Intent intent = new Intent(MainTaskActivity.this, PublicWebActivity.class);
                intent.putExtra("URL", ad.getLink());
                MainTaskActivity.this.startActivity(intent);
            }

            @Override
            public void onTaskClick(TaskGlobal task) {
                Intent intent = new Intent(MainTaskActivity.this, PlaceTaskActivity.class);
                // Types 8 and 9 pass through unchanged and every other task type is sent as 1, so
                // a task of type 3 opens PlaceTaskActivity with TASK_TYPE 1.
                if (task.getTask_type() == 8) {
                    intent.putExtra("TASK_TYPE", 8);
                } else if (task.getTask_type() == 9) {
                    intent.putExtra("TASK_TYPE", 9);
                } else {
                    intent.putExtra("TASK_TYPE", 1);
                }
                intent.putExtra("PLACE_ID", task.getPlace_id());
                MainTaskActivity.this.startActivity(intent);
            }

            @Override
            public void onTaskLongClick(TaskGlobal task) {
                // A long press opens the place's basic data instead of its tasks, keyed by the
                // same PLACE_ID extra.
                Intent intent = new Intent(MainTaskActivity.this, PlaceBasicDataActivity.class);
                intent.putExtra("PLACE_ID", task.getPlace_id());
                MainTaskActivity.this.startActivity(intent);
            }
        });
    }

    private void updateTasks(List<TaskGlobal> taskGlobals) {
        tasks.clear();
        tasks.addAll(taskGlobals);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载当前用户的信息，仅在已登录时显示
     */
    private void showUserInfo() {
        // The header views are filled only when logged in, and an empty avatar URL leaves the
        // avatar image as it was.
        if (UserAccountManager.isLoggedIn()) {
            AVOUser user = AVOUser.getCurrentUser(AVOUser.class);
            nicknameView.setText(user.getNickName());
            if (!TextUtils.isEmpty(user.getAvaterUrl())) {
                avatarView.setImageURI(Uri.parse(user.getAvaterUrl()));
            }
        }
    }

    /**
     * Reads the saved last location rather than the live client; with none saved it shows a toast
     * and returns null.
     */
    private AVGeoPoint getLocationPoint() {
        AMapLocation lastLocation = LastLocationHolder.getInstance().loadSavedLocation();
        AVGeoPoint avGeoPoint = null;
        if (lastLocation == null) {
            ErrorToast.showToast("获取位置信息失败");
        } else {
            avGeoPoint = new AVGeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        return avGeoPoint;
    }

    /**
     * Uses the same saved location as getLocationPoint; with none saved the adapter gets a null
     * city.
     */
    private String getCurrentCity() {
        AMapLocation lastLocation = LastLocationHolder.getInstance().loadSavedLocation();
        if (lastLocation == null) {
            ErrorToast.showToast("获取位置信息失败");
            return null;
        }
        return lastLocation.getCity();
    }

    private void startRefreshing() {
        if (!swipeRefreshWidget.isRefreshing()) {
            swipeRefreshWidget.setRefreshing(true);
        }
    }

    private void stopRefreshing() {
        if (swipeRefreshWidget.isRefreshing()) {
            swipeRefreshWidget.setRefreshing(false);
        }
    }

    /**
     * Runs from onCreate and again from onRefresh while no adapter exists.
     */
    private void loadHomeData() {
        subscriptions.add(buildHomeDataObservable()
                // 在后台线程中加载数据
                .subscribeOn(Schedulers.io())
                // 在主线程中接收结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {

                    // Each field keeps the last value of its type; emitted values of any other
                    // type are dropped.
                    BannerAds bannerAds;
                    SupportLink supportLink;
                    String userCityTaskCount;

                    @Override
                    public void onError(Throwable e) {
                        Log.e("MainTaskActivity", "onError()", e);
                        // Nothing is shown yet: a message, and a pull loads the home data again.
                        ErrorToast.showToast("未获取到服务端数据");
                        swipeRefreshWidget.setOnRefreshListener(MainTaskActivity.this);
                    }

                    @Override
                    public void onNext(Object param) {
                        Log.d("MainTaskActivity", "onNext(" + param + ")");
                        // The three values arrive as plain Objects in the order ads, support link,
                        // count, so they are told apart by runtime type.
                        if (param instanceof BannerAds) {
                            bannerAds = (BannerAds) param;
                        } else if (param instanceof SupportLink) {
                            supportLink = (SupportLink) param;
                        } else if (param instanceof String) {
                            userCityTaskCount = (String) param;
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d("MainTaskActivity", "onComplete()");
                        // The list is built and the first query, type 0, starts only here, after
                        // all values are collected. After a failure the error handler offers a
                        // pull to try again instead.
                        setupContent(bannerAds, supportLink, userCityTaskCount);
                        queryPlace(0);
                    }

                }));
    }

    /**
     * 返回可观察对象，也就是事件的发出者，在call()方法的实现代码就是可能执行异步加载的网络耗时代码
     */
    private Observable<Object> buildHomeDataObservable() {
        // defer runs the three blocking cloud calls at subscription time, on the I/O thread chosen
        // by subscribeOn, not when this method builds the observable. All three calls get the same
        // params, device 1. An AVException, a failed cast or a parse error thrown here reaches
        // onError instead of onNext.
        return Observable.defer(new Callable<Observable<? extends Object>>() {
            @Override
            public Observable<?> call() throws AVException {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("device", 1);
                BannerAds bannerAds = JSONObject.parseObject((String)
                                AVCloud.callFunction("paitu_banner_ads", params)
                        , BannerAds.class);
                SupportLink supportLink = JSONObject.parseObject((String)
                        AVCloud.callFunction("paitu_support_link", params), SupportLink.class);
                String userCityTaskCount = (String) AVCloud.callFunction("get_user_city_task_count", params);
                Logger.logInfo("MainTaskActivity", userCityTaskCount);
                // RxJava's just rejects null items, so a null from any call or parse also ends in
                // onError, and onComplete, which builds the list, is skipped.
                return Observable.just(bannerAds, supportLink, userCityTaskCount);
            }
        });
    }

    /**
     * Reached from the options menu's map_model item, while the on-screen map_model button opens
     * TaskMapActivity instead.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void openTaskMap() {
        startActivity(new Intent(this, TaskMapActivity.class));
    }

    private void openLogin() {
        startActivityOf(LoginActivity.class);
    }

    private void logout() {
        new UserAccountManager().showLogoutDialog(this);
    }


    private void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    private void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Locating repeats rather than ending after one fix; the success callback only logs the point
     * and failures are ignored, while queries read the location saved in LastLocationHolder.
     */
    private void initLocation() {
        locationClient = new AmapLocator(this);
        locationClient.setOnceLocation(false);
        locationClient.setCallback(new AmapLocator.LocationCallback() {

            @Override
            public void onSuccess(AVGeoPoint geoPoint) {
                Logger.logInfo(geoPoint.toString());
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
            }
        });
    }

    /**
     * Stops at the first missing permission, then asks for both storage permissions with request
     * code 2001, which onRequestPermissionsResult matches. It runs on every onStart, so the
     * request returns each time the screen starts while a permission is missing.
     */
    private void checkPermissions() {
        // 检查权限
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            Logger.logInfo("具备所有权限:" + allGranted);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 2001);
        }
    }

    private void showPermissionDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("拍图应用缺少运行必要的权限，使用过程中可能会发生错误，请到手机权限设置中将其打开！！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * The drawer closes after any item, including ids not matched below, and returning true marks
     * the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_login) {
            openLogin();
        } else if (id == R.id.nav_clear_cache) {
            startActivityOf(CacheCenterActivity.class);
        } else if (id == R.id.nav_basic_data) {
            startActivityOf(BasicDataActivity.class);
        } else if (id == R.id.nav_user_task) {
            startActivityOf(PerFormTaskActivity.class);
        } else if (id == R.id.nav_user_info) {
            startActivityOf(UserInfoActivity.class);
        } else if (id == R.id.nav_about) {
            startActivityOf(AboutActivity.class);
        } else if (id == R.id.nav_logout) {
            logout();
        }

        closeDrawer();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Also reached through the debounced listeners the view binder sets on these two ids.
     */
    @OnClick({R.id.profile, R.id.map_model})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile:
                openDrawer();
                break;
            case R.id.map_model:
                openTaskMap();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind so the bound views exist; initLocation
        // runs before onStart needs locationClient, and loadHomeData comes last because its
        // callbacks use the bound views.
        setContentView(R.layout.activity_main_task);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ButterKnife.bind(this);
        initLocation();
        initNavView();
        loadHomeData();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.map_model:
                openMainActivity();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A null adapter means the home data never finished loading, so a pull retries that load;
     * otherwise it repeats the last successful query type.
     */
    @Override
    public void onRefresh() {
        // The widget turns its spinner on by itself when pulled; without clearing it here,
        // queryPlace would see a running query and drop the pull.
        stopRefreshing();
        if (adapter == null)
            loadHomeData();
        else
            queryPlace(queryType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2001 matches the code used in checkPermissions; other request codes are left to super.
        if (requestCode == 2001) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // grants nothing.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                showToast("授权完成");
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showUserInfo();
        // Locating runs only between onStart and onStop.
        locationClient.startLocating();
        checkPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationClient.stopLocating();
    }
}
