/*
 * Runs a search screen whose history is one comma-joined string kept by UserManager and shown as
 * tappable labels. Pressing the keyboard's search action or tapping a label calls doSearch.
 * doSearch adds a new term to the history, hides the history views, and swaps in a fresh
 * SearchResultFragment. The fragment gets the term and the realnameAuthState taken from the
 * intent. Clearing the history saves an empty string and redraws the labels.
 */
package com.calvomex.chat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.donkingliang.labels.LabelsView;
import com.calvomex.baselibrary.base.BaseActivity;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.fragment.SearchResultFragment;
import com.calvomex.chat.utils.SoftKeyboardUtil;
import com.calvomex.chat.utils.StatusBarUtils;
import com.calvomex.chat.utils.StringUtil;
import com.calvomex.chat.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, LabelsView.OnLabelClickListener {
    private ImageButton ibDelete;
    private EditText etSearch;
    private TextView tvCancel;
    private RelativeLayout search_history, labels_view;
    private LabelsView labelsView;
    private TextView clean_txt;

    private String tempSearch;
    private int realnameAuthState;

    /**
     * realnameAuthState is only passed through to each result fragment. getIntentValue reads it
     * back with a default of 0.
     */
    public static void start(Context context, int realnameAuthState) {
        Intent starter = new Intent(context, SearchActivity.class);
        starter.putExtra("realnameAuthState", realnameAuthState);
        context.startActivity(starter);
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        realnameAuthState = getIntent().getIntExtra("realnameAuthState", 0);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        StatusBarUtils utils = StatusBarUtils.with(this);
        utils.init();
        utils.setStatusTextColor(true, this);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ibDelete = findViewById(R.id.ibDelete);
        etSearch = findViewById(R.id.etSearch);
        tvCancel = findViewById(R.id.tvCancel);


        ibDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        search_history = findViewById(R.id.search_history);
        labels_view = findViewById(R.id.labels_view);
        labelsView = (LabelsView) findViewById(R.id.labels);
        labelsView.setOnLabelClickListener(this);
        clean_txt = findViewById(R.id.clean_txt);
        clean_txt.setOnClickListener(this);
        // Focuses the search box and asks for the keyboard as soon as the screen opens.
        showSoftInputFromWindow(this, etSearch);
        // Only the search action runs a search, on the trimmed text. Returning true consumes every
        // editor action, including those that do nothing.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = etSearch.getText().toString().trim();
                doSearch(content);
            }
            return true;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button shows only while the box holds text. This also fires when
                // doSearch or the delete button sets the text.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    ibDelete.setVisibility(View.VISIBLE);
                } else {
                    ibDelete.setVisibility(View.GONE);
                }
            }
        });

        initDataHistory();
    }

    private void initDataHistory() {
        // With no stored history, both the heading and the label area are hidden. The labels are
        // still set from the split below.
        if (StringUtils.isEmpty(UserManager.ins().getSearchText())) {
            search_history.setVisibility(View.GONE);
            labels_view.setVisibility(View.GONE);
        } else {
            search_history.setVisibility(View.VISIBLE);
            labels_view.setVisibility(View.VISIBLE);
        }
        // Splitting "cat,dog" gives two labels, "cat" and "dog". They are copied into an
        // ArrayList<Object> because LabelsView takes Object data.
        List<String> strings = Arrays.asList(UserManager.ins().getSearchText().split(","));
        ArrayList<Object> baseFragments = new ArrayList<>(strings);
        labelsView.setLabels(baseFragments, new LabelsView.LabelTextProvider<Object>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, Object data) {
                return  data.toString();
            }
        });
    }


    /**
     * 给用户一个开启软键盘的机会
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // ALWAYS_VISIBLE asks the window to show the soft keyboard once the box has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void doSearch(String tempSearch) {
        // An empty term changes nothing. Label taps are not trimmed, but editor searches are
        // trimmed by the caller.
        if (TextUtils.isEmpty(tempSearch)) {
            return;
        }
        // With history "cat,dog", searching "dog" saves nothing, and searching "fish" saves
        // "cat,dog,fish".
        this.tempSearch = tempSearch;
        search_history.setVisibility(View.GONE);
        labels_view.setVisibility(View.GONE);
        if (tempSearch.contains(",")) {
            // a term holding the separator cannot be kept as one history entry, so it is not stored
        } else if (!StringUtil.isEmpty(UserManager.ins().getSearchText())) {
            // compare whole history entries, not substrings
            if (!Arrays.asList(UserManager.ins().getSearchText().split(",")).contains(tempSearch)) {
                String tempNews = UserManager.ins().getSearchText() + "," + tempSearch;
                UserManager.ins().saveSearchText(tempNews);
            }
        } else {
            UserManager.ins().saveSearchText(tempSearch);
        }
        // Puts the term in the box so label taps show it, and moves the cursor to the end. The
        // keyboard is then closed so the results are visible.
        etSearch.setText(tempSearch);
        etSearch.setSelection(tempSearch.length());
        etSearch.clearFocus();
        SoftKeyboardUtil.hideSoftKeyboard(etSearch);
        // Each search replaces the previous result fragment with a new one that carries the term
        // under "searchword" (and realnameAuthState). commitAllowingStateLoss lets this commit even
        // after state is saved, but the transaction is then not restored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SearchResultFragment searchResultFragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("searchword", tempSearch);
        args.putInt("realnameAuthState", realnameAuthState);
        searchResultFragment.setArguments(args);
        ft.replace(R.id.flContainer, searchResultFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ibDelete) {
            // Clears only the box. The history and the current result fragment stay as they are.
            etSearch.setText("");
            ibDelete.setVisibility(View.GONE);

        } else if (i == R.id.tvCancel) {
            finish();
        } else if (i == R.id.clean_txt) {
            // Saves nothing when the history is already empty. Otherwise it saves an empty string,
            // and initDataHistory hides both history views.
            if (!StringUtil.isEmpty(UserManager.ins().getSearchText())) {
                UserManager.ins().saveSearchText("");
                initDataHistory();
            }
        }
    }

    @Override
    public void onLabelClick(TextView label, Object data, int position) {
        // A label tap runs the same search as typing the word. doSearch has already hidden the
        // history, so the two lines below change nothing visible.
        doSearch(data.toString());
        search_history.setVisibility(View.GONE);
        labels_view.setVisibility(View.GONE);

    }
}
