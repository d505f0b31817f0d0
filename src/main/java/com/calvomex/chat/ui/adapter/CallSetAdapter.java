/*
 * Lets the user edit a list of WordList greeting texts in place, one EditText per row, writing
 * each edit straight back into its bean. Because rows are recycled, each EditText keeps its
 * current TextWatcher in a view tag so the next bind can detach it before the field is reused.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calvomex.baselibrary.core.uikit.adapter.BaseRecyclerAdapter;
import com.calvomex.baselibrary.core.uikit.adapter.RecyclerViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.model.WordList;

import java.util.List;

public class CallSetAdapter extends BaseRecyclerAdapter<WordList>{
    public CallSetAdapter(Context context, List<WordList> beans) {
        super(context, beans, R.layout.item_call_set);
    }

    @Override
    public void convert(RecyclerViewHolder holder, int position, final WordList bean) {
        // Labels each row with a fixed prefix and a 1-based index, so position 0 shows 1.
        holder.setText(R.id.textView,"打招呼"+(position+1));
        EditText editText = holder.getView(R.id.editText);
        // R.id.editText is only the tag key; the value is the watcher from this view's previous
        // bind, or null on first use.
        Object oldWatcher = editText.getTag(R.id.editText);
        if (oldWatcher instanceof TextWatcher) {
            // Must be removed before setText, or loading this bean's text would fire the old
            // watcher and overwrite the previous row's bean.
            editText.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        editText.setText(bean.getContent());
        // Puts the cursor at the end of the text; getContent must not return null here.
        editText.setSelection(bean.getContent().length());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bean.setContent(editable.toString());
            }
        };
        editText.addTextChangedListener(watcher);
        // Stored so the next bind of this recycled view can find and remove it.
        editText.setTag(R.id.editText, watcher);

    }
}
