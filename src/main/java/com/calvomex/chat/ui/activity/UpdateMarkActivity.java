/*
 * Lets the user edit their profile labels. start passes a DetailData as a serializable extra,
 * getIntentValue reads it back, and bindView shows the platform labels of the first label group
 * with the user's current labels already selected. The save button joins the titles of up to three
 * selected labels into one comma-separated string and sends it through Api_Label.initLabel. On a
 * success code the screen closes and broadcasts EventTag.SHOW_REFRSH_UPDATE so other screens can
 * refresh.
 */
package com.calvomex.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.PlatformLabe;
import com.calvomex.chat.model.UserLabel;
import com.calvomex.chat.server.api.Api_Label;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class UpdateMarkActivity extends BaseActivity implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private RippleView ripple_set_back_btn;
    private TextView save_btn;
    private TextView mark;
    private LabelsView labelsView;
    private DetailData detailData;
    /**
     * Indexes into platformLabelList of the user's existing labels, built in bindView and passed
     * to LabelsView.setSelects as the default selection.
     */
    private ArrayList<Integer> positions;

    /**
     * The only entry point that supplies the "detailData" extra; bindView reads detailData with no
     * null check, so the screen must be opened this way.
     */
    public static void start(Context activity, DetailData detailData) {
        Intent intent = new Intent(activity, UpdateMarkActivity.class);
        intent.putExtra("detailData", detailData);
        activity.startActivity(intent);
    }

    /**
     * Runs before the layout is set, which requestFeature(FEATURE_NO_TITLE) requires; the other
     * flags keep the screen on and show it full screen.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = getIntent();
        if (intent != null) {
            detailData = (DetailData) intent.getSerializableExtra("detailData");
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.update_choice_mark;
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Drops a second tap that ClickUtil counts as too quick, so one tap cannot trigger
        // onBackPressed twice.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.ripple_set_back:
                onBackPressed();
                break;

        }
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        mark = mRootView.findViewById(R.id.mark);
        // The prompt depends on sex: 1 asks what kind of girl the user wants to meet, 0 asks what
        // kind of girl the user is, and any other value keeps the layout's text.
        if (detailData.getSex() == 1) {
            mark.setText("你想遇上什么样的女生？");
        } else if (detailData.getSex() == 0) {
            mark.setText("你是一个怎样的女生？");
        }
        labelsView = mRootView.findViewById(R.id.labels);
        // Only the first entry of getLabelList is used; it holds both the choosable platform
        // labels and the user's chosen ones.
        if (detailData.getLabelList().size() > 0) {
            List<UserLabel> userLabellist = detailData.getLabelList().get(0).getUserLabelList();
            List<PlatformLabe> platformLabelList = detailData.getLabelList().get(0).getPlatformLabelList();
            labelsView.setLabels(platformLabelList, new LabelsView.LabelTextProvider<PlatformLabe>() {
                @Override
                public CharSequence getLabelText(TextView textView, int position, PlatformLabe data) {
                    return data.getTitle();
                }
            });
            positions = new ArrayList<>();
            for (int i = 0; i < userLabellist.size(); i++) {
                // User labels are matched to platform labels by id; a label id with no match adds
                // -1 to positions.
                int indexByName = getIndex(platformLabelList, userLabellist.get(i).getLabelId());
                positions.add(indexByName);
            }
        }
        // Multi-select is set after setLabels, and setMaxSelect(3) caps the selection at three
        // labels.
        labelsView.setSelectType(LabelsView.SelectType.MULTI);//多选
        labelsView.setMaxSelect(3);//最多3个
        labelsView.setSelects(positions);//默认选中
    }

    /*
     * @method 获取数组的中某个对象的下标
     * */
    public static int getIndex(List<PlatformLabe> list, String name) {
        // Linear scan comparing each PlatformLabe id with the given id; returns the first matching
        // index, or -1 if none matches or the list is empty.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    //    list转换字符串类
    public static String listToString1(List<PlatformLabe> list) {
        // Titles are joined with a comma after every item but the last: titles A, B, C give
        // "A,B,C", and a null or empty list gives "".
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i).getTitle() + ",");
                } else {
                    sb.append(list.get(i).getTitle());
                }
            }
        }
        return sb.toString();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Saving with nothing selected shows a hint toast and sends no request.
                if (labelsView.getSelectLabelDatas().size() == 0) {
                    ToastUtil.showShort("选择标签更容易获得关注");
                    return;
                }
                // The server receives label titles, not ids, as one comma-joined string built from
                // the current selection.
                Api_Label.ins().initLabel(TAG, listToString1(labelsView.getSelectLabelDatas()), new StringResponseCallback() {
                    @Override
                    public boolean onStringResponse(String s, int code, String msg, int gameId, boolean isCache) {
                        if (code == HttpResponseCode.HTTP_SUCCESS) {
                            // finish runs before the refresh event is sent; any other code leaves
                            // the screen open and shows the server's message.
                            finish();
                            EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE,0,0,null);
                        } else {
                            ToastUtil.showShort(msg);
                        }
                        return false;
                    }
                });

                break;

        }
    }
}
