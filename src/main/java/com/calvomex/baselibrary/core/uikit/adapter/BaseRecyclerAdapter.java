package com.calvomex.baselibrary.core.uikit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;

import java.util.List;

/**
 * Adapter over one item layout: each row is inflated from layoutId and filled by convert. A click
 * on a row is handed to the OnItemClickListener with the row's position; null items (padding
 * cells of a grid) take no clicks.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, int position, T data);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && mData.get(position) != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, position, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Called after the data was refilled empty: the list then shows no rows.
     */
    public void setEmptyView() {
        notifyDataSetChanged();
    }

    public T getItemAtPosition(int position) {
        return mData.get(position);
    }
}
