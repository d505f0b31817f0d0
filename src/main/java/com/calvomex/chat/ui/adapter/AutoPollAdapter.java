/*
 * Feeds an endless strip of rounded avatar images built from a MatchData list and reports a tapped
 * item to one listener. getItemCount claims Integer.MAX_VALUE rows, and onBindViewHolder maps each
 * position back into the list with a modulo, so the same items repeat in order without end.
 */
package com.calvomex.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calvomex.baselibrary.core.uikit.utils.DisplayUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.model.MatchData;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    private Context context;
    /**
     * The caller's list is kept by reference, so items it adds or removes show up on later binds.
     */
    private final List<MatchData> mData;
    private AutoPollAdapter.OnItemClickListener onItemClickListener;

    public AutoPollAdapter(Context context,List<MatchData> items) {
        mData = items;
        this.context = context;
    }

    @Override
    public AutoPollAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_poll,parent, false);
        return new AutoPollAdapter.BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AutoPollAdapter.BaseViewHolder holder,  int position) {
        // Returns before the modulo below, which would divide by zero on an empty list.
        if (mData == null || mData.size()<=0){
            return;
        }
        // Maps the huge position into the list: with 3 items, position 7 gives 7 % 3 = 1, the
        // second item. The final local lets the click handler capture this item.
        final MatchData matchData = mData.get(position % mData.size());
        // Loads the head image with corners rounded by 7.5 dp passed through DisplayUtil.dip2px,
        // showing the default avatar if loading fails.
        Glide.with(context).load(matchData.getHeadImage()).error(R.mipmap.default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dip2px(7.5))))
                .into(holder.imgPic);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time; with no listener set, taps are ignored.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(matchData);
                }
            }
        });


	}

    public void setOnItemClickListener(AutoPollAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
	public int getItemCount() {
		// Makes the strip look endless; which real item a row shows comes from the modulo in
		// onBindViewHolder.
		return Integer.MAX_VALUE;
	}

    class BaseViewHolder extends RecyclerView.ViewHolder{
        ImageView imgPic;
        public BaseViewHolder(View itemView) {
            super(itemView);
            imgPic = itemView.findViewById(R.id.img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(MatchData bean);
    }


}
