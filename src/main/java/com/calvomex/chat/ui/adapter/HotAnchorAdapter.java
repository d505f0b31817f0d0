/*
 * Shows a sectioned grid of live rooms using BaseSectionQuickAdapter. Header entries are bound by
 * convertHead, and room entries by convert, which unwraps the HotPageList held in each entry's t
 * field. setNewData inserts two header entries before the caller's rooms. Only a header whose
 * isShowBanner() is true shows the ConvenientBanner, which is fed from the list given to
 * setBannerList. Taps on a room cover are registered as child clicks for the adapter's listener.
 */
package com.calvomex.chat.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.ToxicBakery.viewpager.transforms.ZoomOutSlideTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvomex.chat.R;
import com.calvomex.chat.model.Adsense;
import com.calvomex.chat.model.HotAnchorInfoBean;
import com.calvomex.chat.model.HotPageList;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.utils.StringUtils;

import java.util.List;

public class HotAnchorAdapter extends BaseSectionQuickAdapter<HotAnchorInfoBean, BaseViewHolder> {

    private boolean hasHj=false;

    private List<Adsense> bannerList;
    public HotAnchorAdapter( int layoutResId,int sectionHeadResId, List data) {
        super( sectionHeadResId,layoutResId,data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HotAnchorInfoBean item) {
        // bannerList needs to be set before a banner header binds, since setPages reads it on each
        // bind.
        ConvenientBanner convenientBanner = helper.getView(R.id.convenientBanner);
        if(item.isShowBanner()){
            convenientBanner.setVisibility(View.VISIBLE);

            // Pages, indicator and transformer are applied again on every bind of this header.
            convenientBanner.getViewPager().setPageTransformer(true, new ZoomOutSlideTransformer());
                convenientBanner.setPages(
                        new CBViewHolderCreator() {
                            @Override
                            public Holder createHolder() {
                                return new BannerHolder();
                            }
                        }, bannerList)
                        //设置分页指示器的位置
                        .setPageIndicator(new int[]{R.drawable.banner_uncheck, R.drawable.banner_check})
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

                // Turning starts only once, with a 5000 ms interval, so rebinding does not restart
                // it.
                if(!convenientBanner.isTurning()){
                    convenientBanner.startTurning(5000);
                }
                convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Click positions index into bannerList.
                        Adsense banner=bannerList.get(position);
                    }
                });
        }else {
            convenientBanner.setVisibility(View.GONE);
        }
    }
    @Override
    protected void convert( BaseViewHolder helper, HotAnchorInfoBean item) {
        // t is the wrapped room of a non-header section entry.
        HotPageList hotPageList = item.t;
        int pos = (int)helper.getLayoutPosition();
        //封面
        ImageView iv_cover = helper.getView(R.id.iv_cell_anchor_cover);
        GlideUtils.loadRoundedCornersImage(mContext,hotPageList.getCover(),R.mipmap.default_avatar,iv_cover);

        //昵称
        helper.setText(R.id.tv_cell_anchor_nickname,hotPageList.getRoomName());
        //地址
        if(!SPUtils.getInstance("UserSetting").getBoolean("isOpenLocation")){
            // When the "isOpenLocation" flag in the "UserSetting" preferences is off, the city
            // text is shown as it is.
            helper.setText(R.id.tv_cell_anchor_address,hotPageList.getCity());
        }else {
            // With the flag on, a numeric city value is shown as "≤ " followed by the integer
            // StringUtils extracts from it. Other text is shown unchanged.
            if(StringUtils.isNumeric(hotPageList.getCity())) {
                helper.setText(R.id.tv_cell_anchor_address, "≤ " + StringUtils.getIntegerFromStr(hotPageList.getCity()));
            }else{
                helper.setText(R.id.tv_cell_anchor_address, hotPageList.getCity());
            }
        }

        //热度
        helper.setText(R.id.tv_cell_anchor_num,hotPageList.getHeat());
        // Makes cover taps reach the adapter's child-click listener with this item's position.
        helper.addOnClickListener(R.id.iv_cell_anchor_cover);

    }

    public void setHasHj(boolean hasHj) {
        this.hasHj = hasHj;
    }

    public List<Adsense> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Adsense> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public void setNewData(List<HotAnchorInfoBean> data) {
        // Changes the list passed in, so that list must be modifiable. Two header entries go in at
        // index 0 and 1, ahead of the rooms, and they differ only in the last constructor
        // argument.
        data.add(0,new HotAnchorInfoBean(true, "Banner",false));
        if(data.size()<1){
            data.add(new HotAnchorInfoBean(true, "Banner",true));
        }else {
            data.add(1,new HotAnchorInfoBean(true, "Banner",true));
        }
        super.setNewData(data);
    }
}
