/*
 * Shows one monitoring task, lets the signed-in user photograph it, and caches each watermarked
 * photo locally. onCreate builds the repositories and calls initTask, which loads the AVOTask on a
 * background thread; for task types 8 and 9 it also loads the billboard named by the intent's
 * media id. Only when that succeeds are the text views filled, the taken records and sample
 * pictures loaded, and the record grid and remark dialog built. Tapping the cell after the last
 * record opens the camera; onActivityResult sends the shot to a crop step, and the cropped file
 * goes to saveRecord. The task field, shared by all of these steps, is null until the query
 * finishes and again after onDestroy.
 */
package com.draverio.easymonitoring.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.repository.LocalCacheRepository;
import com.draverio.easymonitoring.repository.CloudRepository;
import com.draverio.easymonitoring.repository.UserAccountManager;
import com.draverio.easymonitoring.adapter.TaskPhotoAdapter;
import com.draverio.easymonitoring.entity.AVOBillBoard;
import com.draverio.easymonitoring.entity.AVOMediaType;
import com.draverio.easymonitoring.entity.AVOPlace;
import com.draverio.easymonitoring.entity.AVOTask;
import com.draverio.easymonitoring.entity.AVOTaskPicture;
import com.draverio.easymonitoring.entity.AVOTaskTakedRecord;
import com.draverio.easymonitoring.entity.TaskCompleteEntity;
import com.draverio.easymonitoring.entity.armessage.AVOArMessage;
import com.draverio.easymonitoring.utils.AppPaths;
import com.draverio.easymonitoring.utils.CloudHelper;
import com.draverio.easymonitoring.utils.DateUtils;
import com.draverio.easymonitoring.utils.Logger;
import com.draverio.easymonitoring.utils.PhotoUtils;
import com.draverio.easymonitoring.utils.PhotoWatermarker;
import com.draverio.easymonitoring.utils.PrefsHelper;
import com.draverio.easymonitoring.utils.ResultCallback;
import com.draverio.easymonitoring.utils.ScreenInfo;
import com.draverio.easymonitoring.utils.StatusBarUtils;
import com.draverio.easymonitoring.utils.init.DistanceUtils;
import com.draverio.easymonitoring.utils.init.LastLocationHolder;
import com.draverio.easymonitoring.utils.recycler.manager.FullyGridLayoutManager;
import com.draverio.easymonitoring.utils.recycler.manager.RefreshRecyclerView;
import com.lidroid.xutils.exception.DbException;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The bound fields are package-private because the generated binder assigns them directly.
 */
public class MonitoringTaskActivity extends BaseActivity {
    @Bind(R.id.tag_name)
    TextView tagName;
    @Bind(R.id.tag_requirements)
    TextView tagRequirements;
    @Bind(R.id.tag_address)
    TextView tagAddress;
    @Bind(R.id.tag_date)
    TextView tagDate;
    @Bind(R.id.sample_photo)
    RecyclerView sampleImage;
    @Bind(R.id.bound_amount)
    TextView boundAmount;
    @Bind(R.id.bound_state)
    TextView boundState;
    @Bind(R.id.task_state)
    TextView taskState;
    @Bind(R.id.rv)
    RefreshRecyclerView rv;
    /**
     * Defaults to 0 and is replaced by the TASK_TYPE extra. Types 8 and 9 take their billboard
     * from the intent's media id, and saveRecord then measures distance to that billboard instead
     * of to the task.
     */
    private int taskType = 0;
    /**
     * Assigned on the AsyncTask's worker thread and read later on the main thread; the null checks
     * in onActivityResult cover the time before the query returns and after onDestroy.
     */
    private AVOTask task;

    private TaskPhotoAdapter takedRecordAdapter;
    /**
     * Passed to takedRecordAdapter. loadTakedRecords clears and refills this same instance rather
     * than replacing it, and the click listener indexes into it.
     */
    private List<AVOTaskTakedRecord> takedRecords = new ArrayList<>();
    /**
     * SamplePhotoAdapter stores this very reference, so appending to it and then notifying the
     * adapter is enough to show new pictures.
     */
    private List<AVOTaskPicture> samplePictures = new ArrayList<>();

    /**
     * Created in onCreate; saveRecord writes each finished photo through it.
     */
    private LocalCacheRepository cacheStore;
    private CloudRepository taskRecordLoader;

    /**
     * Fills PhotoWatermarker settings from the new record and the task's billboard. The output
     * file is TASK-<task id>-<current millis>.jpg in AppPaths.taskDir, for example
     * TASK-abc-<millis>.jpg for a task whose id is abc. The record's location description becomes
     * the address, and the billboard name is used as a fallback.
     */
    private PhotoWatermarker.WatermarkOptions buildWatermarkOptions(AVOTaskTakedRecord newRecord, String filePath) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        PhotoWatermarker.WatermarkOptions options = PhotoWatermarker.newOptions();
        options.address = newRecord.getLocationDesc();
        options.outFileFolder = AppPaths.taskDir;
        // The stamped time is taken when the options are built, not from the record's photo date.
        options.dateString = sdf.format(new Date());
        options.picPath = filePath;
        options.outFileName = new StringBuffer("TASK-")
                .append(task.getObjectId()).append("-")
                .append(System.currentTimeMillis())
                .append(".jpg")
                .toString();
        AVOBillBoard billBoard = task.getBillBoard();

        Logger.logInfo(billBoard.toString());
        // Without a billboard, the place id, location text, coordinates and distance keep whatever
        // newOptions set.
        if (billBoard != null) {
            if (TextUtils.isEmpty(options.address)) {
                options.address = billBoard.getBillBoardName();
            }
            // locationDesc is always the billboard name, while address uses that name only when
            // the record has no description.
            options.locationDesc = billBoard.getBillBoardName();
            Logger.logInfo(options.address);
            Logger.logInfo(options.locationDesc);
            AVOPlace billBoardPlace = billBoard.getAVOPlace();
            if (billBoardPlace != null) {
                options.pid = billBoardPlace.getObjectId();
            }

            // Coordinates come from the last saved location, not from the record. Both that
            // location and the billboard's getPlace point are needed; if either is missing,
            // latitude, longitude and distance are all 0.
            AMapLocation aMapLocation = LastLocationHolder.getInstance().loadSavedLocation();
            AVGeoPoint taskPlace = billBoard.getPlace();

            if (aMapLocation != null && taskPlace != null) {
                options.latitude = aMapLocation.getLatitude();
                options.longitude = aMapLocation.getLongitude();

                // calculateDistance takes longitude before latitude for both points.
                options.distance = DistanceUtils.calculateDistance(aMapLocation.getLongitude(), aMapLocation.getLatitude(),
                        taskPlace.getLongitude(), taskPlace.getLatitude());
            } else {
                options.latitude = 0;
                options.longitude = 0;
                options.distance = 0;
            }
        }

        Logger.logInfo("==================");
        return options;
    }


    /**
     * Reads TASK_ID, TASK_TYPE and TASK_MEDIA_ID from the intent. An empty task id shows a toast
     * and stops here, so no views are filled and no lists are built.
     */
    private void initTask() {
        String taskId = getIntent().getStringExtra("TASK_ID");
        taskType = getIntent().getIntExtra("TASK_TYPE", taskType);
        final String mediaId = getIntent().getStringExtra("TASK_MEDIA_ID");

        Logger.logInfo("initTask...");
        Logger.logInfo("taskId:" + taskId);
        Logger.logInfo("taskType:" + taskType);
        Logger.logInfo("taskMediaId:" + mediaId);

        if (TextUtils.isEmpty(taskId)) {
            showToast("数据异常");
            return;
        }

        // The queries use blocking getFirst and fetch calls, so they run in doInBackground. Only
        // the error is returned, and onPostExecute decides on the main thread what to do.
        new AsyncTask<Void, Integer, AVException>() {

            protected AVException queryTask(Void... params) {
                AVException error = null;
                try {
                    AVQuery<AVOTask> query = AVQuery.getQuery(AVOTask.class);
                    query.whereEqualTo("objectId", taskId);
                    // These includes load the linked message, the task media type and the
                    // message's media type in the same request, so later getters need no further
                    // network calls.
                    query.include("message_id");
                    query.include("task_media_type");
                    query.include("message_id.mediaType_id");
                    task = query.getFirst();

                    // For types 8 and 9, the billboard found by mediaId replaces the task's own
                    // link. For other types, the task's billboard has its mediaType_id fetched so
                    // isSupportedMedia can read the media type later.
                    if (taskType == 8 || taskType == 9) {
                        //类型8和9的任务按传入的媒体ID查询广告牌
                        AVQuery<AVOBillBoard> billBoardQuery = AVQuery.getQuery(AVOBillBoard.class);
                        billBoardQuery.whereEqualTo("objectId", mediaId);
                        billBoardQuery.include("mediaType_id");
                        AVOBillBoard billBoard = billBoardQuery.getFirst();
                        task.setBillBoard(billBoard);
                    } else {
                        AVOBillBoard billBoard = task.getBillBoard();
                        if (billBoard != null) {
                            billBoard.fetch("mediaType_id");
                        }
                    }
                } catch (AVException e) {
                    e.printStackTrace();
                    // A failure anywhere in the queries goes back to onPostExecute, and none of
                    // the views or lists are built.
                    error = e;
                }
                return error;
            }

            // initRecordList creates the adapter that the loadTakedRecords callback notifies, so
            // that callback relies on arriving after this method has finished.
            protected void onQueryDone(AVException avException) {
                super.onPostExecute(avException);
                if (avException == null) {
                    showTaskInfo();
                    loadTakedRecords();
                    initRecordList();
                    initSamplePhotos();
                } else {
                    avException.printStackTrace();
                    CloudHelper.handleError(avException);
                }
            }

            @Override
            protected AVException doInBackground(Void[] params) {
                return queryTask(params);
            }

            @Override
            protected void onPostExecute(AVException avException) {
                onQueryDone(avException);
            }
        }.execute();
    }

    /**
     * Returns true for the listed media type names, which selects cropImage in onActivityResult;
     * any other name selects cropPortrait. A null media type shows a toast and returns false.
     */
    private boolean isSupportedMedia(AVOBillBoard billBoard) {
        boolean isSupport = false;


        Logger.logInfo("billBoard:" + billBoard.toString());
        AVOMediaType mediaType = billBoard.getMediaType();
        Log.i("MonitoringTaskActivity", "isBusStationMedia: " + mediaType);

        if (mediaType == null) {
            Logger.logInfo("mediaType is null...");
            showToast("系统无法获取媒体类型.");
        } else if (!TextUtils.isEmpty(mediaType.getName())
                && ("候车亭媒体".equals(mediaType.getName())
                || "固定画面".equals(mediaType.getName()))
                || "滚动画面".equals(mediaType.getName())) {
            isSupport = true;
        } else {
            Logger.logInfo(mediaType.getName());
        }
        return isSupport;
    }

    /**
     * True only when the record's task user has the same object id as the signed-in user; false
     * for a null record or when no user is signed in. getTaskUser must be non-null for a non-null
     * record.
     */
    private boolean isOwnRecord(AVOTaskTakedRecord record) {
        AVUser currentUser = AVUser.getCurrentUser();
        return record != null
                && currentUser != null
                && record.getTaskUser().getObjectId().equals(currentUser.getObjectId());
    }

    /**
     * Prefills the shared EditText with the record's description before the dialog opens, so text
     * from a previously tapped record does not carry over.
     */
    private void showRemark(AVOTaskTakedRecord record) {
        remarkInput.setText(record.getPhotoDesc());
    }

    /**
     * Builds a record from the last saved location and the current time, watermarks the cropped
     * photo, and stores a cache entry. Location, description and distance are set only when a
     * saved location exists.
     */
    private void saveRecord(String filePath) {
        AVOTaskTakedRecord newRecord = new AVOTaskTakedRecord();
        AMapLocation aMapLocation = LastLocationHolder.getInstance().loadSavedLocation();
        if (aMapLocation != null) {
            newRecord.setPlace(new AVGeoPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            newRecord.setLocationDesc(LastLocationHolder.getInstance().cleanAddress(aMapLocation).getAddress());

            AVGeoPoint taskPlace;
            // The distance reference matches how initTask chose the billboard: the billboard's
            // location point for types 8 and 9, and the task's own point otherwise. If that point
            // is null, no distance is set.
            if (taskType == 8
                    || taskType == 9) {
                taskPlace = task.getBillBoard().getLocationPoint();
            } else {
                taskPlace = task.getLocationPoint();
            }

            if (taskPlace != null) {
                newRecord.setDistanceToTaskLocation(DistanceUtils.calculateDistance(aMapLocation.getLongitude(), aMapLocation.getLatitude(),
                        taskPlace.getLongitude(), taskPlace.getLatitude()));
            }
        }

        newRecord.setDateOfPhotoTaken(new Date());
        // The options are built after the location description is set, because
        // buildWatermarkOptions reads it as the watermark address.
        PhotoWatermarker.WatermarkOptions options = buildWatermarkOptions(newRecord, filePath);
        try {
            // The watermark is applied before anything is cached, so a file error skips the cache
            // entry. FileNotFoundException must stay before IOException because it is a subclass
            // of it.
            new PhotoWatermarker().applyWatermark(options);
            TaskCompleteEntity.TaskComplete taskComplete = new TaskCompleteEntity.TaskComplete();
            taskComplete.setTid(task.getObjectId());
            AVOBillBoard billBoard = task.getBillBoard();
            if (billBoard != null) {
                taskComplete.setBillboardId(billBoard.getObjectId());
                taskComplete.setTaskLocationNmae(billBoard.getBillBoardName());
            } else {
                Logger.logError("billBoard is null.");
            }
            // The ad text uses the message title first and the task name second; if neither
            // exists, it is left unset and only an error is logged.
            AVOArMessage message = task.getMessage();
            if (message != null) {
                taskComplete.setAdMessage(message.getMessagTitle());
            } else if (!TextUtils.isEmpty(task.getTaskName())) {
                taskComplete.setAdMessage(task.getTaskName());
            } else {
                Logger.logError("message is null.");
            }
            // newRecord is not stored; only its location description reaches the cache, through
            // options.
            cacheStore.saveMonitoringCache(taskComplete, options);
            showToast("缓存成功");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("获取图片失败");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("操作图片文件异常");
        } catch (DbException e) {
            e.printStackTrace();
            showToast("本地数据存储操作失败");
        }
    }


    /**
     * Empty input only shows a toast and changes nothing. Otherwise the description is set and
     * saved in the background, and any failure goes to CloudHelper.handleError.
     */
    private void updateRemark(final AVOTaskTakedRecord newRecord) {
        String remark = remarkInput.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            newRecord.setPhotoDesc(remark);
            newRecord.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        showToast("修改成功");
                    } else {
                        e.printStackTrace();
                        CloudHelper.handleError(e);
                    }
                }
            });
        } else {
            showToast("输入为空");
        }
    }

    /**
     * Sets up a horizontal list of sample pictures. Pictures are appended only when the result
     * code is 1; other codes leave the list empty.
     */
    private void initSamplePhotos() {
        samplePhotoAdapter = new SamplePhotoAdapter(samplePictures);
        sampleImage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sampleImage.setAdapter(samplePhotoAdapter);
        taskRecordLoader.findSamplePictures(task, new ResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                super.onResult(code, object);
                if (code == 1) {
                    samplePictures.addAll((List<AVOTaskPicture>) object);
                    samplePhotoAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * The loading indicator is hidden for every result code, but the list is replaced only on code
     * 1, so a failed load keeps the previous records.
     */
    private void loadTakedRecords() {
        showLoading();
        Logger.logInfo("TASK_ID:" + task.getObjectId());
        taskRecordLoader.findTakenRecords(task, null, new ResultCallback() {
            @Override
            public void onResult(int code, Object object) {
                super.onResult(code, object);
                hideLoading();
                if (code == 1) {
                    takedRecords.clear();
                    takedRecords.addAll((List<AVOTaskTakedRecord>) object);
                    takedRecordAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * An empty address shows "-". Start and end dates are formatted with DateUtils, and the screen
     * title is replaced by the task name.
     */
    private void showTaskInfo() {
        tagName.setText(task.getTaskName());
        String location = task.getTaskAddress();
        if (TextUtils.isEmpty(location)) {
            location = "-";
        }
        tagAddress.setText("任务地点:" + location);
        tagRequirements.setText("任务要求:" + task.getTaskDesc());
        tagDate.setText("时间:" + DateUtils.formatDate(task.getTaskBeginDate()) + "--" + DateUtils.formatDate(task.getTaskEndDate()));
        boundAmount.setText("红包金额:" + task.getBriberyMoney() + "元");
        boundState.setText("红包个数:" + task.getBriberyQty());
        setTitle(task.getTaskName());
    }

    /**
     * Three-column grid of taken records. Change animations are turned off and nested scrolling is
     * disabled so the grid scrolls with its parent.
     */
    private void initRecordList() {
        takedRecordAdapter = new TaskPhotoAdapter(takedRecords);
        rv.setLayoutManager(new FullyGridLayoutManager(this, 3));
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setAdapter(takedRecordAdapter);
        rv.setNestedScrollingEnabled(false);

        takedRecordAdapter.setListener(new TaskPhotoAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(int position) {
                // A position inside the list opens the remark dialog only for the user's own
                // records. The position one past the last record starts the camera, and larger
                // positions are ignored.
                if (takedRecords.size() > position) {
                    // Recorded even when the dialog is not shown; the positive button later reads
                    // whatever index was tapped last.
                    selectedIndex = position;
                    if (isOwnRecord(takedRecords.get(position))) {
                        showRemark(takedRecords.get(position));
                        remarkDialog.show();
                    }
                } else if (takedRecords.size() == position) {
                    takePhoto();
                }
            }
        });

        // One EditText and one dialog are reused for every record; showRemark refreshes the text
        // before each show.
        remarkInput = new EditText(this);
        remarkDialog = new AlertDialog.Builder(this)
                .setView(remarkInput)
                .setTitle("备注")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateRemark(takedRecords.get(selectedIndex));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * The file path is kept in preferences under CAMERA_CATCH_FOLDER, so onActivityResult can
     * still find it if the activity is recreated while the camera is open.
     */
    private void takePhoto() {
        File photoFile = PhotoUtils.createDefaultImageFile();
        PrefsHelper.putString(this, "CAMERA_CATCH_FOLDER", photoFile.getAbsolutePath());
        PhotoUtils.takePhoto(this, photoFile);
    }

    private EditText remarkInput;
    private AlertDialog remarkDialog;
    private SamplePhotoAdapter samplePhotoAdapter;
    private int selectedIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2001) {
            Logger.logInfo("获取照片成功...");
            // task is filled asynchronously and can still be null here, as in the crop branch. In
            // that case the photo is dropped with a toast.
            if (task == null) {
                showToast("内存不足，数据丢失，请重试.");
            } else { //裁剪

                // fileTemp is the destination only for cropPortrait; cropImage works from the
                // camera file's own name.
                File fileTemp = PhotoUtils.getOnlineTaskFile(task.getObjectId());
                String cameraTaskPath = PrefsHelper.getString(this, "CAMERA_CATCH_FOLDER", "");
                if (TextUtils.isEmpty(cameraTaskPath)) {
                    showToast("内存不足，数据丢失，请重试.");
                } else {
                    File cameraFile = new File(cameraTaskPath);
                    AVOBillBoard billBoard = task.getBillBoard();
                    if (billBoard == null) {
                        showToast("媒体数据错误,请重试!");
                    } else {
                        // Supported media types get cropImage; all others are cropped with
                        // cropPortrait into the task's file.
                        if (isSupportedMedia(billBoard)) {
                            PhotoUtils.cropImage(this,
                                    Uri.fromFile(cameraFile),
                                    cameraFile.getName(),
                                    true);
                        } else {
                            PhotoUtils.cropPortrait(this,
                                    Uri.fromFile(cameraFile),
                                    fileTemp);
                        }
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // The crop output URI is turned into a File through java.net.URI; only a syntax error
            // in it is caught here.
            Uri resultUri = UCrop.getOutput(data);
            File file;
            try {
                file = new File(new URI(resultUri.toString()));
                if (task == null) {
                    showToast("内存不足，数据丢失，请重试.");
                } else if (file.exists()) {
                    saveRecord(file.getAbsolutePath());
                } else {
                    showToast("获取图片失败");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                showToast("发生错误:" + e.getMessage());
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logger.logInfo("编辑照片失败...");
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.toString());
        } else {
            showToast("系统回调异常...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is initialized before any SimpleDraweeView is inflated; the sample photo items
        // use that view.
        Fresco.initialize(this);
        if (!UserAccountManager.isLoggedIn()) {
            gotoLogin();
            finish();
        }
        setContentView(R.layout.activity_monitoring_task);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // ButterKnife.bind must follow setContentView, because the views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        setTitle("任务详情");

        cacheStore = new LocalCacheRepository(this);
        taskRecordLoader = new CloudRepository();
        ScreenInfo.init(getWindowManager());

        // initTask comes last because its callbacks use cacheStore, taskRecordLoader and the bound
        // views.
        initTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a late activity result takes the task == null toast branch instead of
        // reading a stale task.
        task = null;
    }

    /**
     * Displays the task's sample pictures from the list passed in. Each item is square and sized
     * to the parent's height when it is created; for example, a 120 px tall list gives 120 × 120
     * items.
     */
    class SamplePhotoAdapter extends RecyclerView.Adapter<SamplePhotoAdapter.PhotoViewHolder> {

        List<AVOTaskPicture> pictures;

        public SamplePhotoAdapter(List<AVOTaskPicture> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {

            bindHolder(holder, position);
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_sample_photo, parent, false);
            // A parent that has not been laid out yet reports a height of 0.
            int size = parent.getHeight();
            itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new PhotoViewHolder(itemView);
        }

        public void bindHolder(PhotoViewHolder holder, int position) {
            holder.bindPicture(pictures.get(position));
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView imageView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            }

            public void bindPicture(AVOTaskPicture pic) {
                // Fresco loads the picture from the stored photo URL; the adapter keeps no image
                // data of its own.
                this.imageView.setImageURI(Uri.parse(pic.getPhotoFileUrl()));
            }
        }
    }
}
