/*
 * Lets the user pick media from a cached list by moving items between two RecyclerViews, one for
 * unselected and one for selected entries. The constructor inflates and binds the layout, builds
 * both adapters and creates the AlertDialog once. showDialog reloads the data each time, putting
 * every item in the unselected list and emptying the selected one. Tapping an item moves it to the
 * other list, and the sure button hands the selected list to the OnSelectListener.
 */
package com.draverio.easymonitoring.activity.cunstom;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverio.easymonitoring.R;
import com.draverio.easymonitoring.adapter.MediaSelectAdapter;
import com.draverio.easymonitoring.entity.cache.MediaDataCache;
import com.draverio.easymonitoring.utils.ErrorToast;

import java.util.List;

public class MediaSelectBox extends AlertDialog.Builder {


    /**
     * Receives the selected adapter's list once the user confirms a non-empty selection.
     */
    public interface OnSelectListener {

        void onSelected(List<MediaDataCache> list);
    }


    @Bind(R.id.unselected)
    RecyclerView unselected;
    @Bind(R.id.selected)
    RecyclerView selected;


    private MediaSelectAdapter unselectedAdapter;
    private MediaSelectAdapter selectedAdapter;


    private OnSelectListener selectListener;

    private Context context;
    /**
     * Created once in the constructor from this builder; showDialog and closeDialog both act on
     * it.
     */
    private AlertDialog dialog;


    private List<MediaDataCache> dataList;


    public MediaSelectBox(Context context, List<MediaDataCache> list) {
        super(context);
        this.context = context;
        this.dataList = list;

        View view = LayoutInflater.from(context).inflate(R.layout.view_media_select_box, null);
        ButterKnife.bind(this, view);
        setView(view);
        initLists();
        dialog = create();
    }

    /**
     * The item is read before removal and appended at the end of the other list. With selected [A,
     * B, C], tapping index 1 leaves [A, C] and adds B last to unselected.
     */
    private void moveToUnselected(int i) {

        MediaDataCache mediaData = selectedAdapter.getMediaList().get(i);
        unselectedAdapter.getMediaList().add(mediaData);
        selectedAdapter.getMediaList().remove(i);

        refreshLists();
    }

    private void moveToSelected(int i) {
        MediaDataCache mediaData = unselectedAdapter.getMediaList().get(i);
        selectedAdapter.getMediaList().add(mediaData);
        unselectedAdapter.getMediaList().remove(i);

        refreshLists();
    }

    /**
     * Called from showDialog, so a null list fails when the dialog is shown, not at construction.
     * Any selection from an earlier show is discarded.
     */
    private void loadData() {
        if (dataList == null) {
            throw new NullPointerException("已经缓存数据列表为空");
        }

        Log.i("MediaSelectBox", "setData: " + dataList.size());
        unselectedAdapter.setMediaList(dataList);
        selectedAdapter.getMediaList().clear();
        refreshSelected();
    }

    private void initLists() {

        unselected.setLayoutManager(new LinearLayoutManager(context));
        unselectedAdapter = new MediaSelectAdapter();
        unselectedAdapter.setListener(new MediaSelectAdapter.OnSelectListener() {
            @Override
            public void onItemClick(int i) {
                moveToSelected(i);
            }
        });
        unselected.setAdapter(unselectedAdapter);
        selected.setLayoutManager(new LinearLayoutManager(context));
        selectedAdapter = new MediaSelectAdapter();
        selectedAdapter.setListener(new MediaSelectAdapter.OnSelectListener() {
            @Override
            public void onItemClick(int i) {
                moveToUnselected(i);
            }
        });
        selected.setAdapter(selectedAdapter);
    }

    private void refreshLists() {
        refreshUnselected();
        refreshSelected();
    }

    private void refreshUnselected() {
        unselectedAdapter.refreshData();
    }

    private void refreshSelected() {
        selectedAdapter.refreshData();
    }

    /**
     * An empty selection shows a toast and leaves the dialog open. With no listener set, nothing
     * happens and the dialog also stays open.
     */
    private void confirm() {


        if (selectedAdapter.getMediaList().isEmpty()) {
            ErrorToast.showToast("媒体列表不能为空!!!");
        } else {
            if (selectListener != null) {
                // Dismissal happens before the listener receives the list.
                closeDialog();
                selectListener.onSelected(selectedAdapter.getMediaList());
            }
        }
    }

    public void showDialog() {
        loadData();
        dialog.show();
    }

    public void setListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                closeDialog();
                break;
            case R.id.sure:
                confirm();
                break;
        }
    }
}
