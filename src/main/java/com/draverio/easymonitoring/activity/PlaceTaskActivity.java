/*
 * Lists the monitoring tasks of one place under unfinished and completed tabs, and lets the user
 * photograph a task so that the picture is cropped, watermarked and kept in a local cache.
 * onCreate checks the login, reads the task type and place id, loads this place's cached entries,
 * starts location updates and fetches the tasks. A photo passes from a row tap through the camera,
 * handleCapturedPhoto, the crop screen and saveTaskCache. The static taskComplete and photoFile
 * carry the chosen task and file between those steps, and a receiver keeps the badge and list
 * current.
 */
package com.draverio.easymonitoring.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVGeoPoint;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.TaskCompleteAdapter;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.cache.MonitoringCache;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.repository.MonitoringCacheManager;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.utils.AppPaths;
import com.draverio.easymonitoring.utils.ErrorToast;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.PhotoWatermarker;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.draverio.easymonitoring.utils.init.AmapLocator;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;
import com.lidroid.xutils.exception.DbException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点位任务列表
 */
public class PlaceTaskActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created only on the logged-in path of onCreate, which is why onDestroy checks it for null.
     */
    private AmapLocator locationHelper;

    @Bind(R.id.rcv)
    RecyclerView rcv;
    @Bind(R.id.swipe_refresh_widget)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.tv_title_back)
    ImageView tvTitleBack;
    @Bind(R.id.rl_title_back)
    RelativeLayout rlTitleBack;
    @Bind(R.id.unfinished)
    TextView unfinished;
    @Bind(R.id.completed)
    TextView completed;
    /**
     * Title text view; initView sets its label and attaches the badge that shows the cached count.
     */
    @Bind(R.id.iv_title_text)
    TextView uploading;

    private TaskCompleteAdapter adapter;
    private AVOPlace place;
    /**
     * Read from the TASK_TYPE extra with a default of 1. Value 1 fetches with loadTasks and any
     * other value with loadTasksByType. Values 8 or 9 make loadCacheMap key entries by billboard
     * id instead of task id.
     */
    private int taskType = 0;
    private CloudRepository taskLoader = new CloudRepository();
    /**
     * True while the completed tab is selected; each task reload reapplies it through
     * updateTabState, so a refresh keeps the chosen tab.
     */
    private boolean completedFilter = false;
    private LocalCacheRepository cacheDao;
    /**
     * Static, so both outlive this activity instance while the camera or crop screen is open; the
     * result handlers still check them for null.
     */
    private static TaskCompleteEntity.TaskComplete taskComplete;
    private static File photoFile = null;
    private com.badge.widget.BadgeView badgeView;

    private void setTaskComplete(TaskCompleteEntity.TaskComplete taskComplete) {
        PlaceTaskActivity.taskComplete = taskComplete;
    }

    /**
     * A count refresh only redraws the list from the current data. An upload finish reloads tasks
     * with refreshTasks, which picks the query by taskType.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("MONITORING_COUNT_REFRESH".equals(intent.getAction())) {
                updateBadgeCount();
                refreshList();
            } else if ("MONITORING_UPLOADING_FINISH".equals(intent.getAction())) {
                updateBadgeCount();
                refreshTasks();
            }
        }
    };
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * One map instance is handed to the adapter and to the inspection-task query, so loadCacheMap
     * clears and refills it instead of assigning a new map.
     */
    private Map<String, MonitoringCache> cacheMap = new HashMap<>();

    /**
     * The selected tab gets the button_round_sure background with white text, and the other tab
     * gets bg_ranking with primary-colour text. The adapter is then told which set to show, so
     * this must run after initView.
     */
    private void updateTabState(boolean isCompleted) {
        if (isCompleted) {
            unfinished.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_ranking));
            completed.setBackground(ContextCompat.getDrawable(this, R.drawable.button_round_sure));

            unfinished.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            completed.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            unfinished.setBackground(ContextCompat.getDrawable(this, R.drawable.button_round_sure));
            completed.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_ranking));

            unfinished.setTextColor(ContextCompat.getColor(this, R.color.white));
            completed.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        adapter.setCompleted(isCompleted);
    }

    @OnClick(R.id.unfinished)
    public void unFinished(View view) {
        completedFilter = false;
        updateTabState(completedFilter);
        adapter.refresh();
    }

    @OnClick(R.id.completed)
    public void completed(View view) {
        completedFilter = true;
        updateTabState(completedFilter);
        adapter.refresh();
    }

    /**
     * Watermarks the cropped photo into AppPaths.taskDir, then replaces the task's cache row: the
     * first existing row for the task is deleted and a new one is saved. On success the cache map,
     * list and badge are reloaded in that order, so the list is drawn with the new entry. A
     * database or file failure shows a toast and skips the rest.
     */
    private void saveTaskCache(String picPath) {
        try {
            PhotoWatermarker.WatermarkOptions options = createUploadInfo(picPath);
            PhotoWatermarker watermarker = new PhotoWatermarker();
            watermarker.applyWatermark(options);

            List<MonitoringCache> monitoringCaches;
            // Media type 8 tasks are cached under their billboard id and all others under their
            // task id, matching the file names chosen in createUploadInfo.
            if (taskComplete.getMediaType() == 8) {
                monitoringCaches = cacheDao.findMonitoringCachesByBillboardId(taskComplete.getBillboardId());
            } else {
                monitoringCaches = cacheDao.findMonitoringCachesByTaskId(taskComplete.getTid());
            }
            Log.i("PlaceTaskActivity", "addMonitoringCatch: monitoringCaches->" + monitoringCaches);
            // 已有缓存,先删除
            if (monitoringCaches != null && !(monitoringCaches.isEmpty())) {
                cacheDao.deleteEntity(monitoringCaches.get(0));
                Log.i("PlaceTaskActivity", "addMonitoringCatch: delete db " + monitoringCaches.get(0));
            }

            cacheDao.saveMonitoringCache(taskComplete, options);

            ErrorToast.showToast("缓存成功...");
            loadCacheMap();
            refreshList();
            updateBadgeCount();

        } catch (DbException e) {
            e.printStackTrace();
            ErrorToast.showToast("数据缓存失败...");
        } catch (IOException e) {
            e.printStackTrace();
            ErrorToast.showToast("文件操作失败...");
        }
    }

    /**
     * Builds the watermark input for one photo. The output name follows the same split as the
     * cache lookup: task id t1 gives TASK_t1.jpg, while media type 8 with billboard id b7 gives
     * MEDIA_CHECK_b7.jpg.
     */
    private PhotoWatermarker.WatermarkOptions createUploadInfo(String picPath) {
        PhotoWatermarker.WatermarkOptions options = PhotoWatermarker.newOptions();
        options.address = taskComplete.getTaskLocationNmae();
        options.outFileFolder = AppPaths.taskDir;
        options.dateString = dateFormat.format(new Date());
        options.picPath = picPath;
        if (taskComplete.getMediaType() == 8) {
            options.outFileName = new StringBuffer("MEDIA_CHECK").append("_").append(taskComplete.getBillboardId()).append(".jpg").toString();
        } else {
            options.outFileName = new StringBuffer("TASK").append("_").append(taskComplete.getTid()).append(".jpg").toString();
        }
        options.pid = place.getObjectId();

        // With a saved fix, the watermark carries its coordinates and the distance to the task's
        // coordinates, each pair passed longitude first. Without a fix, latitude, longitude and
        // distance are all 0.
        AMapLocation mapLocation = LastLocationHolder.getInstance().loadSavedLocation();
        if (mapLocation != null) {
            options.latitude = mapLocation.getLatitude();
            options.longitude = mapLocation.getLongitude();
            options.distance = DistanceUtils.calculateDistance(
                    mapLocation.getLongitude(),
                    mapLocation.getLatitude(),
                    taskComplete.getLongitude(),
                    taskComplete.getLatitude());
        } else {
            options.latitude = 0.0d;
            options.longitude = 0.0d;
            options.distance = 0.0d;
        }
        options.locationDesc = taskComplete.getTaskLocationNmae();
        // A null or empty location name becomes the empty string, so locationDesc is never null.
        if (TextUtils.isEmpty(options.locationDesc)) {
            options.locationDesc = "";
        }
        return options;
    }

    /**
     * onCreate, pull-to-refresh and the upload-finished broadcast all come through here, so every
     * reload uses the query that matches taskType.
     */
    private void refreshTasks() {
        if (taskType == 1) {
            loadTasks();
        } else {
            loadTasksByType();
        }
    }

    /**
     * Asks for continuous updates rather than a single fix; onStart begins them and onDestroy
     * stops them. A new point is only logged, and failures are ignored.
     */
    private void initLocation() {
        locationHelper = new AmapLocator(this);
        locationHelper.setOnceLocation(false);
        locationHelper.setCallback(new AmapLocator.LocationCallback() {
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
     * Rebuilds cacheMap from this place's cache rows, keyed by billboard id for task types 8 and 9
     * and by task id otherwise. When two rows share a key, the later row wins. On a database error
     * the map stays empty because it was cleared first.
     */
    private void loadCacheMap() {
        try {
            cacheMap.clear();

            List<MonitoringCache> cacheList = cacheDao.findMonitoringCachesByPid(place.getObjectId());
            Log.i("PlaceTaskActivity", "locationCacheData: cacheList->" + cacheList);
            for (MonitoringCache cache : cacheList) {
                if (taskType == 8 || taskType == 9) {
                    cacheMap.put(cache.getBillboardId(), cache);
                } else {
                    cacheMap.put(cache.getTaskId(), cache);
                }
            }
            Log.i("PlaceTaskActivity", "locationCacheData: cacheHashMap->" + cacheMap);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void updateBadgeCount() {
        int count = MonitoringCacheManager.getInstance().getCachedCount();
        badgeView.setBadgeCount(count);
    }

    /**
     * 初始化View
     */
    private void initView() {
        uploading.setText("上传数据");

        badgeView = new com.badge.widget.BadgeView(this);
        badgeView.setTargetView(uploading);

        refreshLayout.setOnRefreshListener(this);
        rcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TaskCompleteAdapter(true, cacheMap);
        rcv.setAdapter(adapter);

        adapter.setListener(new TaskCompleteAdapter.TaskCompleteListener() {
            @Override
            public void onInfoClick(TaskCompleteEntity.TaskComplete info) {
                Intent intent = new Intent(PlaceTaskActivity.this, MonitoringTaskActivity.class);
                intent.putExtra("TASK_ID", info.getTid());
                intent.putExtra("TASK_MEDIA_ID", info.getBillboardId());
                intent.putExtra("TASK_TYPE", taskType);
                Logger.logInfo(info.toString());
                startActivity(intent);
            }

            @Override
            public void onPhotoClick(TaskCompleteEntity.TaskComplete info) {
                Logger.logInfo("onClick");
                setTaskComplete(info);
                startPhotoFlow();
            }

            @Override
            public void onItemLongClick(TaskCompleteEntity.TaskComplete info) {
                Logger.logInfo("onLongClick");
                setTaskComplete(info);
                launchCamera();
            }
        });
    }

    /**
     * 读取点位ID
     */
    private void loadPlace() {
        try {
            String placeId = getIntent().getStringExtra("PLACE_ID");
            if (TextUtils.isEmpty(placeId)) {
                showToast("参数有误");
                finish();
            } else {
                place = AVOPlace.createWithoutData(AVOPlace.class, placeId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            place = null;
        }
    }

    /**
     * Starts the spinner itself, then fetches all tasks of the place. State 1 counts as success:
     * the adapter gets the tasks, the tab state is reapplied and the list is redrawn. Any other
     * state only stops the spinner and keeps the old list.
     */
    private void loadTasks() {
        startRefreshing();
        taskLoader.fetchTaskByPlace(place, new ResultCallback() {
            @Override
            public void onResult(int state, Object object) {
                super.onResult(state, object);
                stopRefreshing();
                if (state == 1) {
                    adapter.setTask((TaskCompleteEntity) object);
                    updateTabState(completedFilter);
                    refreshList();
                }
            }
        });
    }

    /**
     * Passes cacheMap and taskType to the inspection query. Unlike loadTasks it does not start the
     * spinner, so the spinner shows only when pull-to-refresh started it.
     */
    private void loadTasksByType() {
        taskLoader.fetchInspectionTasksOfPlace(place, cacheMap, taskType, new ResultCallback() {
            @Override
            public void onResult(int state, Object object) {
                super.onResult(state, object);
                stopRefreshing();
                if (state == 1) {
                    adapter.setTask((TaskCompleteEntity) object);
                    updateTabState(completedFilter);
                    refreshList();
                }
            }
        });
    }

    private void refreshList() {
        adapter.refresh();
    }

    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    private void startRefreshing() {
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
    }

    /**
     * 拍照文件建立流程
     */
    private void createPhotoFile() {
        photoFile = PhotoUtils.createImageFile(new StringBuffer("TASK").append("_").append(taskComplete.getTaskLocationNmae()).toString());
    }

    /**
     * 系统拍照流程:第一步
     */
    private void startPhotoFlow() {
        createPhotoFile();
        PhotoUtils.takePhoto(this, photoFile);
    }

    /**
     * 拍照完成后文件操作
     */
    private void handleCapturedPhoto() {
        Logger.logInfo("获取照片成功...");
        if (taskComplete == null) {
            showToast("缓存任务数据丢失,可能内存不足，请重试");
        } else if (photoFile == null) {
            showToast("缓存任务文件丢失,可能内存不足，请重试");
        } else {
            /*
             * 系统拍照流程:第二步(根据不同需求进入不同裁剪流程)
             */
            if (taskComplete.getMediaType() == 2) {
                PhotoUtils.cropImage(this, Uri.fromFile(photoFile), "TASK_" + taskComplete.getTid(), true);
            } else if (taskComplete.getMediaType() == 8) {
                PhotoUtils.cropImage(this, Uri.fromFile(photoFile), "INSPECTION_" + taskComplete.getBillboardId(), false);
            } else {
                PhotoUtils.cropImage(this, Uri.fromFile(photoFile), "TASK_" + taskComplete.getTid(), false);

            }
        }
    }

    /**
     * 系统拍照流程:第一步
     */
    public void launchCamera() {
        createPhotoFile();
        Uri uri = Uri.fromFile(photoFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 456);
    }

    @Override
    public void baseButtonClick(View view) {
        super.baseButtonClick(view);
        if (view.getId() == R.id.rl_title_text){
            startActivity(new Intent(this, CacheCenterActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Logger.logInfo("requestCode:" + requestCode);
        if (resultCode == RESULT_OK && requestCode == 2001) {
            /*
             * 系统拍照流程:第三步(根据不同需求进入不同裁剪流程)
             */
            handleCapturedPhoto();
        } else if (resultCode == RESULT_OK && requestCode == 456) {
            handleCapturedPhoto();
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            if (result == null) {
                showToast("拍照图片数据获取失败，可能内存不足，请重试");
            } else if (taskComplete == null) {
                showToast("缓存任务数据丢失,可能内存不足，请重试");
            } else {
                // The cropped file's path, not photoFile, is what saveTaskCache watermarks and
                // caches.
                saveTaskCache(UCrop.getOutput(result).getEncodedPath());
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logger.logInfo("编辑照片失败...");
            showToast(UCrop.getError(result).toString());
        } else if (resultCode == RESULT_CANCELED) {
            showToast("操作取消...");
        } else {
            showToast("系统回调异常...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_map);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ButterKnife.bind(this);
        setTitle("任务");

        IntentFilter filter = new IntentFilter();
        filter.addAction("MONITORING_COUNT_REFRESH");
        filter.addAction("MONITORING_UPLOADING_FINISH");

        registerReceiver(refreshReceiver, filter);

        if (!UserAccountManager.isLoggedIn()) {
            gotoLogin();
            finish();
        } else {
            cacheDao = new LocalCacheRepository(this);
            taskType = getIntent().getIntExtra("TASK_TYPE", 1);
            initView();
            loadPlace();
            // Without a place id loadPlace has closed the screen, and nothing below may run.
            if (isFinishing()) return;
            updateBadgeCount();
            loadCacheMap();
            initLocation();
            refreshTasks();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        if (locationHelper != null)
            locationHelper.stopLocating();
    }

    @Override
    public void onRefresh() {
        refreshTasks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationHelper.startLocating();
    }
}
