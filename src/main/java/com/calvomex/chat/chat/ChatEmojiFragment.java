/*
 * Shows a paged emoji grid and types the chosen emoji into a chat EditText. The emoji list loads
 * when the main thread is first idle after onCreate, or on the first onResume if that comes
 * earlier. The grid, snap helper and page indicator are built once for each view creation, as
 * pages of 3 rows by 7 columns scrolled sideways. A tap appends the emoji's text to the EditText,
 * or sends a backspace key for the item with id 0.
 */
package com.calvomex.chat.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.widget.pagerecycleview.GridPagerSnapHelper;
import com.calvomex.baselibrary.widget.pagerecycleview.GridPagerUtils;
import com.calvomex.baselibrary.widget.pagerecycleview.RecycleViewPageIndicator;
import com.calvomex.baselibrary.widget.pagerecycleview.transform.ThreeRowDataTransform;
import com.calvomex.chat.R;

import java.util.ArrayList;
import java.util.List;

public class ChatEmojiFragment extends Fragment {

    private EditText mEditText;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private RecycleViewPageIndicator mIndicator;

    /**
     * Filled by whichever runs first, the idle handler or the first onResume.
     */
    private List<EmojiBean> mData;
    /**
     * Reset in onCreateView so that a recreated view gets a new adapter and indicator on its next
     * resume.
     */
    private boolean isFirstLoad = true;

    public static ChatEmojiFragment newInstance(EditText editText) {
        ChatEmojiFragment fragment = new ChatEmojiFragment();
        // The target EditText is held only in this field and is not passed through arguments; a
        // fragment the system recreates looks it up in its activity when an emoji is tapped.
        fragment.mEditText = editText;
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading is deferred until the main message queue is idle. Returning false removes the
        // handler after it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                mData = ChatPanelHelper.getEmojiData();
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.chat_fragment_emoji, container, false);
        mRecyclerView = contentView.findViewById(R.id.rv_emoji);
        mIndicator = contentView.findViewById(R.id.rv_indicator_emoji);
        isFirstLoad = true;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid, snap helper and indicator are built only on the first resume after each view creation.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (mData == null) {
                mData = ChatPanelHelper.getEmojiData();
            }
            // A copy is made so that reshaping and padding do not change mData.
            List<EmojiBean> list = new ArrayList<>(mData);
            // Each page holds 3 × 7 = 21 cells. The transform, the snap helper and the indicator
            // below all use these row and column counts, so they must change together.
            list = GridPagerUtils.transformAndFillEmptyData(new ThreeRowDataTransform(7), list);

            // In a horizontal GridLayoutManager the span count of 3 sets the number of rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3,RecyclerView.HORIZONTAL,false);


            mRecyclerView.setLayoutManager(gridLayoutManager);
            GridPagerSnapHelper gridPagerSnapHelper =  new GridPagerSnapHelper();
            gridPagerSnapHelper.setRow(3).setColumn(7);
            gridPagerSnapHelper.attachToRecyclerView(mRecyclerView);
            EmojiAdapter adapter = new EmojiAdapter(mContext, list);
            mRecyclerView.setAdapter(adapter);
            mIndicator.setPageRowColumn(3,7);
            mIndicator.setViewPager(mRecyclerView);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    EmojiBean emojiBean = (EmojiBean) adapter.getItemAtPosition(position);
                    if (mEditText == null) {
                        // Used when the fragment was created without an EditText, such as after
                        // the system recreates it.
                        mEditText = requireActivity().findViewById(R.id.et_chat_input);
                    }
                    // id 为 0 的是删除键
                    if (emojiBean.getId() == 0) {
                        // Only the key-down event is sent, which is enough for the EditText to
                        // delete one character.
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // TextView.append adds the emoji at the end of the text, not at the
                        // cursor.
                        mEditText.append(emojiBean.getUnicodeInt());
                    }
                }
            });

        }
    }

}
