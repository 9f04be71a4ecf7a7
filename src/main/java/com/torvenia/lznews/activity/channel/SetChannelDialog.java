/*
 * A full-width dialog pinned to the top of the screen, holding a draggable grid of the user's
 * current channels (list) and a plain grid of other channels (listMore). Tapping a channel moves
 * it between the two lists, and dragging reorders the current grid. Channels 14657, 14658 and
 * 14659 also record select and had_select values through MyApplication. Any change sets isModify,
 * and dismiss then saves both adapters' lists on an AsyncTask and sends message 3 to
 * IndexActivity.handler. onCreate has to run initView before initData, because initData attaches
 * adapters to the grids that initView looks up.
 */
package com.torvenia.lznews.activity.channel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.torvenia.lznews.IndexActivity;
import com.torvenia.lznews.R;
import com.torvenia.lznews.activity.channel.sort.ChannelItem;
import com.torvenia.lznews.activity.channel.sort.ChannelManage;
import com.torvenia.lznews.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class SetChannelDialog extends Dialog implements View.OnClickListener {
    private ImageView finish_button;
    private DragGridView mDragGridView = null;
    private GridView mGridViewMore = null;
    private DragChannelAdapter mAdapter = null;
    private TagAdapter mAdapterMore = null;
    /**
     * Channels shown in the draggable grid; initData replaces this list, and its position 0 is
     * never removed by a tap.
     */
    private List<ChannelItem> list = new ArrayList<ChannelItem>();
    /**
     * Channels offered for adding; TagAdapter keeps this same list reference, so changes show
     * after notifyDataSetChanged.
     */
    private List<ChannelItem> listMore = new ArrayList<ChannelItem>();
    private Context context;
    /**
     * Set by every tap move, drop and changeData; dismiss reads it to decide whether to save.
     */
    private boolean isModify;//标记，判断是否需要保存栏目信息

    public SetChannelDialog(Context context) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_setchannel, null);
        /** 设置对话框宽度充满全屏 */
        layout.setMinimumWidth(10000);
        Window win = getWindow();
        Rect rect = new Rect();
        // The decor view's visible display frame supplies the height, so the dialog fills the
        // visible area from the top.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams p = win.getAttributes();    // 获取对话框当前的参值
        p.x = 0;
        p.gravity = Gravity.TOP;
        p.height = rect.height();
        // The edited attributes are applied before the content is set.
        onWindowAttributesChanged(p);
        setContentView(layout);
        finish_button = (ImageView) findViewById(R.id.finish_button);
        finish_button.setOnClickListener(this);
        // Grids must exist before initData sets their adapters and listeners.
        initView();
        initData();
    }

    private void initData() {
        list = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getUserChannel();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ChannelItem bean = list.get(i);
            // A name containing "=" is kept only if its stripped form is in localNodeNames, and is
            // then stored stripped; e.g. "=Foo" becomes "Foo" when "Foo" is listed, and is dropped
            // otherwise.
            if (bean.name.contains("=")) {
                if (MyApplication.localNodeNames.contains(bean.name.replaceAll("=", ""))) {
                    list.get(i).name = bean.name.replaceAll("=", "");
                } else {
                    list.remove(i);
                    // 删除后回退，检查移到当前位置的栏目
                    i--;
                    // Shrinking size together with i keeps the loop bound equal to the shorter
                    // list; with 10 items, a removal at 3 leaves 9 and index 3 is checked again.
                    size--;
                }
            }
        }
        listMore = (ArrayList<ChannelItem>) ChannelManage.getManage(MyApplication.helper).getOtherChannel();
        // The merge below adds to listMore, so a null result is replaced with an empty list.
        if (listMore == null) {
            listMore = new ArrayList<ChannelItem>();
        }
        // Ids 14657/14658/14659 are province channels. With province "江苏省", one moves to listMore
        // when "buzaijiangsu" is stored and its own select key is empty. With another province, it
        // stays if its select key is set, and otherwise moves when "zaijiangsu" is empty. Other
        // ids are never moved here.
        for (int i = 0; i < list.size(); i++) {
            int id = list.get(i).getId();
            if (((!TextUtils.isEmpty(MyApplication.privace)) && (MyApplication.privace.equals("江苏省")))
                    || (id != 14659 && id != 14658 && id != 14657)) {
                if ((id == 14659 || id == 14658 || id == 14657)
                        && !TextUtils.isEmpty(MyApplication.obtainData(context, "buzaijiangsu", ""))
                        && (id != 14657 || TextUtils.isEmpty(MyApplication.obtainData(context, "select_jiangsu", "")))
                        && (id != 14659 || TextUtils.isEmpty(MyApplication.obtainData(context, "select_jiandu", "")))
                        && (id != 14658 || TextUtils.isEmpty(MyApplication.obtainData(context, "select_zaixianchang", "")))
                        && !TextUtils.isEmpty(MyApplication.privace)) {
                    listMore.add(list.get(i));
                    // Removing at i and stepping back means the channel that moves into slot i
                    // is checked in this pass too.
                    list.remove(i);
                    i--;
                }
            } else if ((id == 14657 && !TextUtils.isEmpty(MyApplication.obtainData(context, "select_jiangsu", "")))
                    || (id == 14659 && !TextUtils.isEmpty(MyApplication.obtainData(context, "select_jiandu", "")))
                    || (id == 14658 && !TextUtils.isEmpty(MyApplication.obtainData(context, "select_zaixianchang", "")))) {
                // A province channel whose select key is set stays in list whatever this check
                // finds.
                if (!TextUtils.isEmpty(MyApplication.obtainData(context, "buzaijiangsu", ""))) {
                }
            } else if ((!TextUtils.isEmpty(MyApplication.privace)) && (TextUtils.isEmpty(MyApplication.obtainData(context, "zaijiangsu", "")))) {
                // Moves the channel to listMore with the same remove-and-step-back as the branch
                // above.
                listMore.add(list.get(i));
                list.remove(i);
                i--;
            }
        }
        mAdapter = new DragChannelAdapter(context, list);
        mAdapterMore = new TagAdapter(context, listMore);
        mDragGridView.setAdapter(mAdapter);
        mGridViewMore.setAdapter(mAdapterMore);
        // Position 0 is passed as fixed, matching onItemClick, which ignores viewId 0.
        mDragGridView.setNotMovePosition(0);
        mDragGridView.setOnItemClickedListener(onItemClickedListener);
        mGridViewMore.setOnItemClickListener(onItemClickListener);
        mDragGridView.setSetChannel(this);
    }

    /**
     * 设置栏目的监听
     */
    public DragGridView.OnItemClickedListener onItemClickedListener = new DragGridView.OnItemClickedListener() {

        @Override
        public void onItemClick(int viewId) {
            // The first channel is never removed by a tap.
            if (viewId != 0) {
                int id = list.get(viewId).getId();
                // Removal is allowed only while more than five channels remain; with six one is
                // removed, leaving five, and with five the toast is shown instead.
                if (list.size() > 5) {
                    //可用于监听栏目发生改变
                    isModify = true;
                    // For a province channel, clear its select key, mark it as once selected, and
                    // save the position it was removed from.
                    if (id == 14657) {
                        MyApplication.saveData(context, "select_jiangsu", "");
                        MyApplication.saveData(context, "had_select_jiangsu", "had_select_jiangsu");
                        MyApplication.saveIntData(context, "had_select_jiangsu_position", viewId);
                    }
                    if (id == 14659) {
                        MyApplication.saveData(context, "select_jiandu", "");
                        MyApplication.saveData(context, "had_select_jiandu", "had_select_jiandu");
                        MyApplication.saveIntData(context, "had_select_jiandu_position", viewId);
                    }

                    if (id == 14658) {
                        MyApplication.saveData(context, "select_zaixianchang", "");
                        MyApplication.saveData(context, "had_select_zaixianchang", "had_select_zaixianchang");
                        MyApplication.saveIntData(context, "had_select_zaixianchang_position", viewId);
                    }
                    // The removed channel is appended to the end of listMore.
                    listMore.add(list.get(viewId));
                    list.remove(viewId);
                    mAdapter.notifyDataSetChanged();
                    mAdapterMore.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "至少保留5个栏目哦", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    private void initView() {
        mDragGridView = (DragGridView) findViewById(R.id.m_gridchannel);
        mGridViewMore = (GridView) findViewById(R.id.gridViewMore);
        mDragGridView.setDropListener(onDropListener);
    }

    /**
     * 判断是否达到保存条件
     *
     * @return
     */
    public boolean checkNum() {
        // Uses the same more-than-five threshold as the tap handler.
        return list.size() > 5;
    }

    /**
     * Removes the channel at viewId without checking the count itself and matches province
     * channels by display name, not by id; viewId must be a valid index into list.
     */
    public void changeData(int viewId) {
        isModify = true;
        if (list.get(viewId).getName().equals(context.getString(R.string.province))) {
            MyApplication.saveData(context, "select_jiangsu", "");
        }
        if (list.get(viewId).getName().equals(context.getString(R.string.rights))) {
            MyApplication.saveData(context, "select_jiandu", "");
        }
        if (list.get(viewId).getName().equals(context.getString(R.string.report_title))) {
            MyApplication.saveData(context, "select_zaixianchang", "");
        }
        listMore.add(list.get(viewId));
        list.remove(viewId);
        mAdapter.notifyDataSetChanged();
        mAdapterMore.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, R.class);
        switch (v.getId()) {
            case R.id.finish_button:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // When nothing was changed the dialog closes without saving.
        if (isModify) {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    // Saving is skipped when the current list is empty; both adapters' lists are
                    // written, shown first and others second.
                    if (mAdapter.list != null && mAdapter.list.size() > 0) {
                        // 当前显示栏目, 更多栏目
                        ChannelManage.getManage(MyApplication.helper).deleteAllChannel(mAdapter.list, mAdapterMore.list);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    // Runs only after doInBackground has finished, so IndexActivity gets message 3
                    // once the save is done.
                    IndexActivity.handler.sendEmptyMessage(3);
                    super.onPostExecute(result);
                }
            }.execute("");

        }
        // The dialog closes at once, without waiting for the background save.
        super.dismiss();
    }

    /**
     * 更多栏目的监听
     */
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CrashTrail.getInstance().onItemClickEnter(view, position, SetChannelDialog.class);
            isModify = true;
            int channelId = listMore.get(position).getId();
            switch (parent.getId()) {
                case R.id.gridViewMore:
                    // Adding a province channel sets its select key to a non-empty value, which
                    // keeps it in list on the next initData, and records position 0.
                    if (channelId == 14657) {
                        MyApplication.saveData(context, "select_jiangsu", "select_city");
                        MyApplication.saveData(context, "had_select_jiangsu", "had_select_jiangsu");
                        MyApplication.saveIntData(context, "had_select_jiangsu_position", 0);
                    }
                    if (channelId == 14659) {
                        MyApplication.saveData(context, "select_jiandu", "select_jiandu");
                        MyApplication.saveData(context, "had_select_jiandu", "had_select_jiandu");
                        MyApplication.saveIntData(context, "had_select_jiandu_position", 0);
                    }
                    if (channelId == 14658) {
                        MyApplication.saveData(context, "select_zaixianchang", "select_zaixianchang");
                        MyApplication.saveData(context, "had_select_zaixianchang", "had_select_zaixianchang");
                        MyApplication.saveIntData(context, "had_select_zaixianchang_position", 0);
                    }
                    // The chosen channel is appended to the end of the current list.
                    list.add(listMore.get(position));
                    listMore.remove(position);
                    break;
            }
            mAdapter.notifyDataSetChanged();
            mAdapterMore.notifyDataSetChanged();
        }
    };

    /**
     * 正在拖动的监听
     */
    private DragGridView.DropListener onDropListener = new DragGridView.DropListener() {

        @Override
        public void drop(int from, int to) {
            isModify = true;
            // Moving from 2 to 5 removes the item at 2, so later items shift down, then inserts it
            // at index 5 of the shorter list.
            ChannelItem fromPh = (ChannelItem) mAdapter.getItem(from);
            ChannelItem toPh = (ChannelItem) mAdapter.getItem(to);
            mAdapter.remove(fromPh);
            mAdapter.addData(to, fromPh);
            mAdapter.notifyDataSetChanged();
            // Setting the adapter again rebinds the grid after the reorder.
            mDragGridView.setAdapter(mAdapter);
        }

        @Override
        public void refreashUI() {
            mAdapter.notifyDataSetChanged();
        }

    };
}
