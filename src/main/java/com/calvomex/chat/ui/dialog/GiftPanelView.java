/*
 * Shows a bottom-anchored dialog with four tabs (face, gift, audio and more) whose content areas
 * showPanel switches by index 1 to 4, plus a gift grid and a count picker for sending gifts. The
 * gift pager has no pages until updateGift splits the gift list into pages of ten and sets both
 * giftViews and the pager adapter. Tapping a gift stores its id and title in the GiftSendManager
 * singleton and sends one at once. The send button later reuses those stored values with the count
 * shown in tvPanelPicker. Successful sends are posted through EventManager, and show and dismiss
 * report to an optional OnDismissListener.
 */
package com.calvomex.chat.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.SlidingIndicator;
import com.calvomex.chat.R;
import com.calvomex.chat.manager.GiftSendManager;
import com.calvomex.chat.model.GiftBean;
import com.calvomex.chat.ui.adapter.GiftAdapter;
import com.calvomex.chat.ui.adapter.GiftCountPickerAdapter;
import com.calvomex.chat.ui.adapter.GiftPVPAdapter;
import com.calvomex.chat.widget.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelView extends Dialog implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();
    private ImageView tv_panel_tab1, tv_panel_tab2, tv_panel_tab3, tv_panel_tab4;
    private ImageView take_phone, take_audio, take_photo, take_picture;
    private ViewPager vpPanelGifts;
    private ViewPager vp_panel_gifts1;
    private LinearLayout vpPanelPackage;
    private SlidingIndicator indicator;
    private LinearLayout ll_gift_panel_bottom;
    private RecyclerView rvCountPicker;
    private Context mContext;
    private TextView tvPanelPicker;
    private LinearLayout llPanelSend;
    private RelativeLayout rlGiftPanelSend;
    private GiftCountPickerAdapter mCountAdapter;
    private List<View> giftViews;
    private GiftPVPAdapter giftsAdapter;
    private OnDismissListener onDismissListener;
    /**
     * Peer uid passed to showPanel; the tab handlers pass it back so switching tabs keeps the same
     * value.
     */
    private long tempOtherid;
    private LinearLayout vp_more_btn;

    /**
     * Views are looked up only after setContentView, because findViewById on the dialog needs the
     * content view in place. The count picker starts hidden.
     */
    public GiftPanelView(Context context) {
        super(context, R.style.dialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mContext = context;
        setContentView(R.layout.gift_panel_view);
        tv_panel_tab1 = findViewById(R.id.face_btn);
        tv_panel_tab2 = findViewById(R.id.gift_btn);
        tv_panel_tab3 = findViewById(R.id.audio_btn);
        tv_panel_tab4 = findViewById(R.id.more_btn);
        tv_panel_tab1.setOnClickListener(this);
        tv_panel_tab2.setOnClickListener(this);
        tv_panel_tab3.setOnClickListener(this);
        tv_panel_tab4.setOnClickListener(this);

        take_phone =  findViewById(R.id.take_phone);
        take_audio =  findViewById(R.id.take_audio);
        take_photo =  findViewById(R.id.take_photo);
        take_picture =  findViewById(R.id.take_picture);

        take_phone.setOnClickListener(this);
        take_audio.setOnClickListener(this);
        take_photo.setOnClickListener(this);
        take_picture.setOnClickListener(this);
        vpPanelGifts = findViewById(R.id.vp_face_view);
        vp_panel_gifts1 = findViewById(R.id.vp_gift_view);
        vpPanelPackage = findViewById(R.id.ll_audio_layout);
        vp_more_btn = findViewById(R.id.more_layout);
        indicator = findViewById(R.id.indicator);
        ll_gift_panel_bottom = findViewById(R.id.ll_gift_panel_bottom);
        rvCountPicker = findViewById(R.id.rv_count_picker);
        tvPanelPicker = findViewById(R.id.tv_panel_picker);
        tvPanelPicker.setOnClickListener(this);
        llPanelSend = findViewById(R.id.ll_panel_send);
        llPanelSend.setOnClickListener(this);
        rlGiftPanelSend = findViewById(R.id.rl_gift_panel_send);
        rvCountPicker.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountAdapter = new GiftCountPickerAdapter(mContext);
        mCountAdapter.setOnItemClickListener(new GiftCountPickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GiftCountPickerAdapter adapter, String countText, View view, int position) {
                // The label comes from the tapped position alone: 0 gives 66, 1 gives 10, 2 gives
                // 2, 3 gives 1, and any other position keeps 1. Choosing a count also closes the
                // picker.
                String num = "1";
                switch (position) {
                    case 0:
                        num = "66";
                        break;
                    case 1:
                        num = "10";
                        break;
                    case 2:
                        num = "2";
                        break;
                    case 3:
                        num = "1";
                        break;
                    default:
                        break;
                }
                tvPanelPicker.setText(num);
                rvCountPicker.setVisibility(View.GONE);
            }
        });
        rvCountPicker.addItemDecoration(new RecycleViewDivider(getContext(), 0, R.color.gray_line));
        rvCountPicker.setAdapter(mCountAdapter);
        rvCountPicker.setVisibility(View.GONE);

        vp_panel_gifts1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the reported index within the page count, and the size check
                // avoids a division by zero when updateGift received no gifts.
                if (giftViews.size() > 0) {
                    i = i % giftViews.size();
                    indicator.onItemSelect(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    public void updateGift(List<GiftBean> giftsList) {
        giftViews = getViewPagerItems(giftsList);
        // The indicator is shown only for two or more pages; with one page or none it is invisible
        // but still takes up space.
        if (giftViews.size() > 1) {
            indicator.setCount(giftViews.size());
            indicator.onItemSelect(0);
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }

        // A new GiftPVPAdapter over the fresh page views replaces the previous one on each call.
        giftsAdapter = new GiftPVPAdapter(getContext(), giftViews);
        vp_panel_gifts1.setAdapter(giftsAdapter);
    }

    /**
     * An index from 1 to 4 selects the matching tab icon and content: 1 shows the face pager, 2
     * the gift pager with indicator, count row and send bar, 3 the audio layout and 4 the more
     * layout. Any other index clears all tab selections and leaves visibility as it was.
     */
    public void showPanel(int index, long otherUid) {
        tempOtherid = otherUid;
        tv_panel_tab1.setSelected(index == 1);
        tv_panel_tab2.setSelected(index == 2);
        tv_panel_tab3.setSelected(index == 3);
        tv_panel_tab4.setSelected(index == 4);

        if (index == 1) {
            vpPanelGifts.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
            vp_panel_gifts1.setVisibility(View.GONE);
            vpPanelPackage.setVisibility(View.GONE);
            vp_more_btn.setVisibility(View.GONE);
            ll_gift_panel_bottom.setVisibility(View.GONE);
            rlGiftPanelSend.setVisibility(View.GONE);

        } else if (index == 2) {
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.VISIBLE);
            vp_panel_gifts1.setVisibility(View.VISIBLE);
            vpPanelPackage.setVisibility(View.GONE);
            vp_more_btn.setVisibility(View.GONE);
            ll_gift_panel_bottom.setVisibility(View.VISIBLE);
            rlGiftPanelSend.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            vp_panel_gifts1.setVisibility(View.GONE);
            vpPanelPackage.setVisibility(View.VISIBLE);
            vp_more_btn.setVisibility(View.GONE);
            ll_gift_panel_bottom.setVisibility(View.GONE);
            rlGiftPanelSend.setVisibility(View.GONE);
        }else if (index == 4){
            vpPanelGifts.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            vp_panel_gifts1.setVisibility(View.GONE);
            vp_more_btn.setVisibility(View.VISIBLE);
            vpPanelPackage.setVisibility(View.GONE);
            ll_gift_panel_bottom.setVisibility(View.GONE);
            rlGiftPanelSend.setVisibility(View.GONE);
        }
    }

    //对礼物数据根据 每十个礼物为 一组进行分组
    private List<View> getViewPagerItems(List<GiftBean> gifts) {

        // Null or empty input yields no pages, which updateGift turns into an empty pager with the
        // indicator hidden.
        if (gifts == null || gifts.size() <= 0) {
            return new ArrayList<>();
        }
        List<View> views = new ArrayList<>();
        List<List<GiftBean>> list = convertGiftsList(gifts);
        for (List<GiftBean> item : list) {
            // Each chunk gets its own inflated page holding a four-column grid. The page is
            // inflated with no parent, so it is not attached here.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_panel, null);
            RecyclerView rv_item_gift_panel = view.findViewById(R.id.rv_item_gift_panel);
            rv_item_gift_panel.setLayoutManager(new GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false));
            GiftAdapter adapter = new GiftAdapter(mContext, item);
            adapter.setOnItemClickListener(new GiftAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(GiftAdapter adapter, View v, int position, GiftBean giftBean) {
                    GiftSendManager mGiftClickManager = GiftSendManager.ins();
                    // giftId must parse as a decimal int, or parseInt throws
                    // NumberFormatException. Storing the gid and title with count 1 in the
                    // singleton lets a later press of the send button resend this same gift with
                    // the chosen count.
                    mGiftClickManager.setGid(Integer.parseInt(giftBean.getGiftId()));
                    mGiftClickManager.setTitle(giftBean.getTitle());
                    mGiftClickManager.setCount(1);
                    itemSendGift(giftBean);
                }
            });
            rv_item_gift_panel.setAdapter(adapter);
            // The page's GiftAdapter is stored as the view's tag so it can be reached from the
            // page view.
            view.setTag(adapter);
            views.add(view);
        }

        return views;
    }

    public void itemSendGift(GiftBean giftBean) {
        if (rvCountPicker.getVisibility() == View.VISIBLE) {
            rvCountPicker.setVisibility(View.GONE);
        }
        // An open count picker is closed first. The request is tagged with this class's simple
        // name, and on success event 4097 is posted with the returned GiftBean.
        GiftSendManager.ins().sendGift(TAG, giftBean, new GiftSendManager.SendGiftRequestListener() {
            @Override
            public void success(GiftBean giftBean) {
                EventManager.ins().sendEvent(4097, 0, 0, giftBean);
            }
        });
    }


    public void sendGift() {
        if (rvCountPicker.getVisibility() == View.VISIBLE) {
            rvCountPicker.setVisibility(View.GONE);
        }

        // The picker text must be an integer string, or Integer.valueOf throws. The count is
        // written back to GiftSendManager and into a new GiftBean built from the gid and title
        // stored by the last gift tap.
        int count = Integer.valueOf(tvPanelPicker.getText().toString());
        GiftSendManager.ins().setCount(count);

        GiftBean giftBean = new GiftBean();
        giftBean.setGiftId(String.valueOf(GiftSendManager.ins().getGid()));
        giftBean.setTitle(GiftSendManager.ins().getTitle());
        giftBean.setCount(count);
        GiftSendManager.ins().sendGift(TAG, giftBean, new GiftSendManager.SendGiftRequestListener() {
            @Override
            public void success(GiftBean g) {
                EventManager.ins().sendEvent(4097, 0, 0, g);
            }
        });
    }


    private List<List<GiftBean>> convertGiftsList(List<GiftBean> gifts) {

        List<List<GiftBean>> list = new ArrayList<>();
        if (gifts != null) {
            // The page count is the ceiling of size/10, and each page takes up to ten gifts. For
            // example, 23 gifts give 3 pages, [0,10), [10,20) and [20,23), while exactly 20 give 2
            // pages, the last ending at size. The pages are subList views over the caller's list.
            int size = (gifts.size() % 10 == 0) ? gifts.size() / 10 : gifts.size() / 10 + 1;
            for (int i = 0; i < size; i++) {
                if ((i + 1) * 10 < gifts.size()) {
                    list.add(gifts.subList(i * 10, (i + 1) * 10));
                } else {
                    list.add(gifts.subList(i * 10, gifts.size()));
                }
            }

        }
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.face_btn:
                showPanel(1, tempOtherid);
                break;
            case R.id.gift_btn:
                showPanel(2, tempOtherid);
                break;
            case R.id.more_btn:
                showPanel(4, tempOtherid);
                break;
            case R.id.audio_btn:
                showPanel(3, tempOtherid);
                break;
            case R.id.tv_panel_picker:
                // The count picker opens only while GiftSendManager reports gType 0. Each opening
                // reloads its entries from getGnumtype(), and a second tap closes it.
                if (GiftSendManager.ins().getgType() != 0)
                    return;
                if (rvCountPicker.getVisibility() == View.VISIBLE) {
                    rvCountPicker.setVisibility(View.GONE);
                } else {
                    mCountAdapter.updateData(GiftSendManager.ins().getGnumtype());
                    rvCountPicker.setVisibility(View.VISIBLE);
                }
                break;
            // The send bar closes the picker before sending with the current count.
            case R.id.ll_panel_send:
                rvCountPicker.setVisibility(View.GONE);
                sendGift();
                break;
            case R.id.tv_panel_balance:
                rvCountPicker.setVisibility(View.GONE);
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // The listener hears true just before the dialog closes, and false, in show, just before
        // it opens.
        if (onDismissListener != null) {
            onDismissListener.isDismiss(true);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (onDismissListener != null)
            onDismissListener.isDismiss(false);
        super.show();
    }

    /**
     * Only one listener is kept. It uses this class's own OnDismissListener interface, which is
     * separate from the Dialog method of the same name that takes
     * DialogInterface.OnDismissListener.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void isDismiss(boolean isDismiss);
    }
}
