/*
 * Shows one interest category's platform labels in a list, with the user's existing choices for
 * that category, and saves the selection to the server. The title from the intent selects
 * everything. bindView maps it to an index into DetailData's label list, and commitName maps the
 * same title to a label id sent with the update. The adapter holds the check state between those
 * two steps, and listToString1 joins its checked IDs into one comma-separated string. A successful
 * save closes the screen and posts a refresh event, while a failure shows the server message.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.model.DetailData;
import com.calvomex.chat.model.PlatformLabe;
import com.calvomex.chat.server.api.Api_Label;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.ui.adapter.MarkAdapter;
import com.calvomex.chat.ui.utils.StatusBarUtils;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.SmoothSwitchScreenUtil;
import com.calvomex.chat.widget.RippleView;

import java.util.ArrayList;
import java.util.List;

public class MarkDetailActivity extends BaseActivity implements View.OnClickListener,RippleView.OnRippleCompleteListener{

    private RippleView ripple_set_back_btn;
    private TextView save_btn,title_mark;
    /**
     * tempLabelId is set only in commitName, from title. It stays null when title matches none of
     * the six categories.
     */
    private String title,tempLabelId;
    private DetailData temp_detailData;

    /**
     * Platform labels shown as rows. bindView replaces this with the matching category's list, and
     * it stays empty if title matches none.
     */
    private List<PlatformLabe> mContacts = new ArrayList<>();
    /**
     * Titles of the labels the user already has in the selected category. bindView collects them
     * and hands them to MarkAdapter together with mContacts.
     */
    private List<String> title_list = new ArrayList<>();
    private RecyclerView mRvChat;
    private MarkAdapter messageAdapter;


    @Override
    public void onComplete(RippleView rippleView) {
        // Back closes without saving, so changes made in the list are dropped.
        if(rippleView.getId() == R.id.ripple_set_back){
            finish();
        }
    }


    public static void start(Activity activity, String title, DetailData detailData){
        Intent intent = new Intent(activity, MarkDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("detailData",detailData);
        activity.startActivity(intent);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent intent = this.getIntent();
        if(intent != null){
            title                           = intent.getStringExtra("title");
            temp_detailData                 = (DetailData)intent.getSerializableExtra("detailData");
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        SmoothSwitchScreenUtil.smoothSwitchScreen(this);
        StatusBarUtils statusBarUtils = StatusBarUtils.with(this);
        statusBarUtils.init();
        statusBarUtils.setStatusTextColor(true,this);
    }

    @Override
    public void bindView(Bundle bundle) {
        ripple_set_back_btn = mRootView.findViewById(R.id.ripple_set_back);
        ripple_set_back_btn.setOnRippleCompleteListener(this);
        save_btn = mRootView.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        title_mark = mRootView.findViewById(R.id.title);
        title_mark.setText(title);

        mRvChat=  findViewById(R.id.rv_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(layoutManager);

        // Each category title picks a fixed index into getLabelList: the six titles map in order
        // to indices 1 through 6, so index 0 is not read here. For example, the first title reads
        // get(1) and copies the getTitle() of each of that entry's user labels into title_list.
        // The user-label loop runs only when both the entry and its user list are non-null.
        if(title.equals("运动")){
            mContacts           = temp_detailData.getLabelList().get(1).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(1) != null && temp_detailData.getLabelList().get(1).getUserLabelList() != null){
                for(int i=0;i<temp_detailData.getLabelList().get(1).getUserLabelList().size();i++){
                    title_list.add(temp_detailData.getLabelList().get(1).getUserLabelList().get(i).getTitle());
                }
            }
        }else if(title.equals("美食")){
            mContacts           = temp_detailData.getLabelList().get(2).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(2) != null && temp_detailData.getLabelList().get(2).getUserLabelList() != null) {
                for (int i = 0; i < temp_detailData.getLabelList().get(2).getUserLabelList().size(); i++) {
                    title_list.add(temp_detailData.getLabelList().get(2).getUserLabelList().get(i).getTitle());
                }
            }
        }else if(title.equals("音乐")){
            mContacts           = temp_detailData.getLabelList().get(3).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(3) != null && temp_detailData.getLabelList().get(3).getUserLabelList() != null) {
                for (int i = 0; i < temp_detailData.getLabelList().get(3).getUserLabelList().size(); i++) {
                    title_list.add(temp_detailData.getLabelList().get(3).getUserLabelList().get(i).getTitle());
                }
            }
        }else if(title.equals("书籍")){
            mContacts           = temp_detailData.getLabelList().get(4).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(4) != null && temp_detailData.getLabelList().get(4).getUserLabelList() != null){
                for(int i=0;i<temp_detailData.getLabelList().get(4).getUserLabelList().size();i++){
                    title_list.add(temp_detailData.getLabelList().get(4).getUserLabelList().get(i).getTitle());
                }
            }
        }else if(title.equals("旅行")){
            mContacts           = temp_detailData.getLabelList().get(5).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(5) != null && temp_detailData.getLabelList().get(5).getUserLabelList() != null){
                for(int i=0;i<temp_detailData.getLabelList().get(5).getUserLabelList().size();i++){
                    title_list.add(temp_detailData.getLabelList().get(5).getUserLabelList().get(i).getTitle());
                }
            }
        }else if(title.equals("影片")){
            mContacts           = temp_detailData.getLabelList().get(6).getPlatformLabelList();
            if(temp_detailData.getLabelList().get(6) != null && temp_detailData.getLabelList().get(6).getUserLabelList() != null){
                for(int i=0;i<temp_detailData.getLabelList().get(6).getUserLabelList().size();i++){
                    title_list.add(temp_detailData.getLabelList().get(6).getUserLabelList().get(i).getTitle());
                }
            }
        }

        // The adapter is built once, with whatever list the title selected. An unmatched title
        // gives it an empty list.
        messageAdapter = new MarkAdapter(this,mContacts,title_list);
        mRvChat.setAdapter(messageAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // Unlike the introduction screen, there is no empty check here, so an empty selection
            // is still sent as an empty string.
            hideSoftWindow(v);
           commitName();
        }
    }

    public void commitName(){

        // The same six titles map to label ids "3" through "8", two above the index used in
        // bindView: the first title reads index 1 and sends id "3". Both mappings must stay in
        // step when a category is added.
        if(title.equals("运动")){
            tempLabelId = "3";
        }else if(title.equals("美食")){
            tempLabelId = "4";
        }else if(title.equals("音乐")){
            tempLabelId = "5";
        }else if(title.equals("书籍")){
            tempLabelId = "6";
        }else if(title.equals("旅行")){
            tempLabelId = "7";
        }else if(title.equals("影片")){
            tempLabelId = "8";
        }
        // The checked IDs from the adapter go out as one comma-separated string built by
        // listToString1.
        Api_Label.ins().updateLabel(TAG, tempLabelId,listToString1(messageAdapter.getCheckBoxIDList()),new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String response, int errCode, String msg, int id, boolean isFormCache) {
                if(errCode == HttpResponseCode.HTTP_SUCCESS){
                    // Success closes the screen and posts SHOW_REFRSH_UPDATE. Any other code
                    // leaves the screen open and shows the server message.
                    finish();
                    EventManager.ins().sendEvent(EventTag.SHOW_REFRSH_UPDATE,0,0,null);
                }else{
                    ToastUtil.showShort(msg);
                }

                return false;
            }
        });
    }


    // Joins the list items with commas
    public static String listToString1(List<String> list){
        StringBuilder sb = new StringBuilder();
        if(list != null && list.size() >0){
            for (int i=0;i<list.size();i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i).toString() + ",");
                } else {
                    sb.append(list.get(i).toString());
                }
            }
        }
        return sb.toString();
    }

    @Override
    public int getContentLayout() {
        return R.layout.editor_mark;
    }



    private void hideSoftWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the tapped save button's window before the request is sent.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

}
