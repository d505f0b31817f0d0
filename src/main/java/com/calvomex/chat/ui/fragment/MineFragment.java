/*
 * Builds the signed-in user's profile page: header details, balance and earnings figures, social
 * counters and a three-column grid of portal shortcuts. bindView wires the views, filters the
 * locally stored portal list by the logged-in user's sex, and starts location setup, either
 * directly or after a permission request. Each onResume calls refresh, which fetches the profile
 * from Api_Info.myPage, fills the views, and caches the parsed result in the static pagerUser and
 * the realnameAuthState field. The click handlers, the ripple handler and the portal-item handler
 * read those cached values to pick which activity to open, so most of them do nothing until one
 * profile response has arrived.
 */
package com.calvomex.chat.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.calvomex.baselibrary.base.BaseFragment;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.chat.R;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.helper.PermissionHelper;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.server.api.Api_Index;
import com.calvomex.chat.server.api.Api_Info;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.response.PortalItemResponse;
import com.calvomex.chat.ui.activity.H5Activity;
import com.calvomex.chat.ui.activity.MineAuthTwoActivity;
import com.calvomex.chat.ui.activity.MineLevelActivity;
import com.calvomex.chat.ui.activity.MyBagActivity;
import com.calvomex.chat.ui.activity.MyGirlBagActivity;
import com.calvomex.chat.ui.activity.RankListActivity;
import com.calvomex.chat.ui.activity.SettingActivity;
import com.calvomex.chat.ui.activity.TakeCallSetActivity;
import com.calvomex.chat.ui.activity.TakePhoneSetActivity;
import com.calvomex.chat.ui.activity.UserInfoDetailActivityV2;
import com.calvomex.chat.ui.activity.UserInfoEditActivity;
import com.calvomex.chat.ui.adapter.PortalAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.FileUtils;
import com.calvomex.chat.utils.GlideUtils;
import com.calvomex.chat.view.LevelTextView;
import com.calvomex.chat.widget.RecyclerSpace;
import com.calvomex.chat.widget.RippleView;
import com.calvomex.chat.widget.ShadowLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for three kinds of taps: plain views, ripple buttons and portal grid items.
 * Each handler returns early on a fast double tap.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener, PortalAdapter.OnItemClickListener {
    private ImageView siv_detail_avatar;
    private TextView tv_detail_nickname, tv_renzheng, tv_age, tv_miyou, tv_guanzhu, tv_fensi, tv_jinri, tv_zuori, tv_benyue, jinbi_text, meili_text;
    private ShadowLayout shadowLayout;
    private RecyclerView rv_portal;
    private TextView girls_meili;
    private ImageView mine_jinou;
    private LinearLayout girls_mark;
    /**
     * Portal entries parsed from the bundled JSON. The same list instance is handed to the adapter
     * after filtering, so it is filtered in place rather than copied.
     */
    private List<PortalItemResponse.PortalItemBean> portalItemBeans;
    private PortalAdapter mPortalAdapter;
    private LevelTextView tv_level;
    private TextView my_package;
    /**
     * Static, so it outlives this fragment instance and is shared with any other instance. It
     * stays null until getPersonMsg parses its first successful response, and each later response
     * replaces it.
     */
    public static PagerUser pagerUser;
    /**
     * Holds only 1 or 0: a server state of 2 is collapsed to 0. Any other server value leaves the
     * previous value in place, and it starts at 0.
     */
    private int realnameAuthState;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ((RippleView) mRootView.findViewById(R.id.money_btn)).setOnRippleCompleteListener(this);
        ((RippleView) mRootView.findViewById(R.id.msg_detail_btn)).setOnRippleCompleteListener(this);
        mRootView.findViewById(R.id.ll_detail).setOnClickListener(this);
        mRootView.findViewById(R.id.fensi_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.guanzhu_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.miyou_layout).setOnClickListener(this);
        siv_detail_avatar = mRootView.findViewById(R.id.siv_detail_avatar);
        tv_detail_nickname = mRootView.findViewById(R.id.tv_detail_nickname);
        tv_detail_nickname.setOnClickListener(this);
        tv_renzheng = mRootView.findViewById(R.id.tv_renzheng);
        tv_age = mRootView.findViewById(R.id.tv_age);
        tv_miyou = mRootView.findViewById(R.id.tv_miyou_num);
        tv_guanzhu = mRootView.findViewById(R.id.tv_guanzhu_num);
        tv_fensi = mRootView.findViewById(R.id.tv_fensi_num);
        tv_jinri = mRootView.findViewById(R.id.nl_text_value);
        tv_zuori = mRootView.findViewById(R.id.xf_text_value);
        tv_benyue = mRootView.findViewById(R.id.laf_text_value);
        jinbi_text = mRootView.findViewById(R.id.jinbi_text);
        meili_text = mRootView.findViewById(R.id.meili_text);
        tv_level = mRootView.findViewById(R.id.tv_level);
        mine_jinou = mRootView.findViewById(R.id.mine_jinou);
        girls_mark = mRootView.findViewById(R.id.girls_mark);
        girls_meili = mRootView.findViewById(R.id.girls_meili);
        shadowLayout = mRootView.findViewById(R.id.girl_layout);
        shadowLayout.setOnClickListener(this);
        my_package = mRootView.findViewById(R.id.my_package);
        mRootView.findViewById(R.id.ll_detail_txt).setOnClickListener(this);

        // Reads a JSON file by name through FileUtils and maps it with Gson; this list is what the
        // grid shows, minus the entries removed below.
        String portalJson = FileUtils.getJson("portal_item",getContext());
        PortalItemResponse portalItemResponse = (new Gson()).fromJson(portalJson,PortalItemResponse.class);
        portalItemBeans = portalItemResponse.getList();
        // Male users don't get the portal items with ids 1 and 2
        if(UserManager.ins().getLoginUser().getSex() != null) {
            // When sex is null, no filtering happens and all entries stay.
            if (UserManager.ins().getLoginUser().getSex() == 1) {
                // Each loop removes only the first bean with the matching id and then breaks at
                // once. Continuing a for-each after remove would make the next iteration throw
                // ConcurrentModificationException.
                for (PortalItemResponse.PortalItemBean bean : portalItemBeans){
                    if (bean.getId() == 1){
                        portalItemBeans.remove(bean);
                        break;
                    }
                }
                for (PortalItemResponse.PortalItemBean bean : portalItemBeans){
                    if (bean.getId() == 2){
                        portalItemBeans.remove(bean);
                        break;
                    }
                }
            }
        }
        // The adapter receives the already filtered list, so removed entries never appear in the
        // grid.
        mPortalAdapter = new PortalAdapter(getActivity(), portalItemBeans);
        mPortalAdapter.setOnItemClickListener(this);
        rv_portal = mRootView.findViewById(R.id.rv_portal);
        // Vertical grid with three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rv_portal.setLayoutManager(layoutManager);
        // Item spacing comes from the d1 dimension, converted to whole pixels.
        rv_portal.addItemDecoration(new RecyclerSpace((int) getResources().getDimension(R.dimen.d1)));
        rv_portal.setHasFixedSize(true);
        // Turning off nested scrolling leaves scrolling to the enclosing layout instead of the
        // grid.
        rv_portal.setNestedScrollingEnabled(false);
        rv_portal.setAdapter(mPortalAdapter);
        // If the location permission group is already granted, region setup runs immediately.
        // Otherwise initLocation is passed as the callback that PermissionHelper runs after its
        // location request.
        if (PermissionUtils.isGranted("android.permission-group.LOCATION")) {
            initLocation();
        } else {
            PermissionHelper.ins().requestLocation(this::initLocation);
        }
    }

    /**
     * Asks the server to set up region info; the response is ignored and the callback simply
     * returns false.
     */
    private void initLocation() {
        Api_Index.ins().initRegionInfo(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int reqId, boolean immediate) {
                return false;
            }
        });
    }

    /**
     * Skips the network call entirely when no user is logged in, so the views keep whatever they
     * last showed.
     */
    private void refresh() {
        if (!UserManager.ins().isLogin()) return;
        getPersonMsg();
    }

    private void getPersonMsg() {
        Api_Info.ins().myPage(TAG, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int reqId, boolean immediate) {
                // On a non-success code or a null body, nothing is updated and pagerUser keeps its
                // previous value.
                if (code != HttpResponseCode.HTTP_SUCCESS || response == null) return false;
                // optInt returns 0 for a missing key, so a response without sex is handled like
                // sex 0. Any value other than 0 or 1 skips both branches and leaves the label and
                // avatar untouched.
                if (response.optInt("sex") == 1) {
                    my_package.setText("充值中心");
                    GlideUtils.loadCircleImage(getActivity(), response.optString("headImage"), R.mipmap.default_avatar, siv_detail_avatar);

                } else if (response.optInt("sex") == 0) {
                    my_package.setText("我的钱包");
                    GlideUtils.loadCircleImage(getActivity(), response.optString("headImage"), R.mipmap.default_avatar, siv_detail_avatar);
                }
                tv_detail_nickname.setText(response.optString("nickname"));
                // State 1 shows the verified style. States 0 and 2 share the unverified style.
                // Other values change neither the views nor the field.
                if (response.optInt("realnameAuthState") == 1) {
                    realnameAuthState = 1;
                    tv_renzheng.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    tv_renzheng.setText("认证");
                    tv_renzheng.setBackgroundResource(R.drawable.shape_blue);
                } else if (response.optInt("realnameAuthState") == 0 || response.optInt("realnameAuthState") == 2) {
                    realnameAuthState = 0;
                    tv_renzheng.setTextColor(Color.parseColor("#8A000000"));
                    tv_renzheng.setText("未认证");
                    tv_renzheng.setBackgroundResource(R.drawable.shape_grey);
                }
                if (response.optInt("sex") == 1) {
                    tv_age.setBackgroundResource(R.drawable.shape_blue);
                    tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.male), null, null, null);
                    // String concatenation turns the int into text; a missing age shows "0".
                    tv_age.setText("" + response.optInt("age"));
                    girls_mark.setVisibility(View.GONE);
                    girls_meili.setText("金豆");
                    // For sex 1 the figure shown is credits, and the earnings panel is hidden. For
                    // sex 0 below, it shows earnings and reveals the today, yesterday and month
                    // values.
                    meili_text.setText(response.optString("credits"));
                    mine_jinou.setImageResource(R.mipmap.mine_jindou);
                } else if (response.optInt("sex") == 0) {
                    tv_age.setBackgroundResource(R.drawable.shape_red);
                    tv_age.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.female), null, null, null);
                    tv_age.setText("" + response.optInt("age"));
                    girls_mark.setVisibility(View.VISIBLE);
                    girls_meili.setText("魅力值");
                    meili_text.setText(response.optString("earnings"));
                    tv_jinri.setText(response.optString("todayEarnings"));
                    tv_zuori.setText(response.optString("yesterdayEarnings"));
                    tv_benyue.setText(response.optString("monthEarnings"));
                }
                // These fields are set for every sex value. optString gives an empty string when a
                // key is missing, while optInt gives 0.
                jinbi_text.setText(response.optString("balance"));
                tv_miyou.setText("" + response.optInt("chummy"));
                tv_guanzhu.setText("" + response.optInt("attention"));
                tv_fensi.setText("" + response.optInt("fans"));
                tv_level.setLevel(response.optString("level"));
                // fastjson maps the whole response onto PagerUser. This is the object later passed
                // to the bag, settings and level screens.
                pagerUser = JSON.parseObject(response.toString(), PagerUser.class);
                Log.e("check_pager_user", "pageruser_init:"+pagerUser);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickUtil.isFastDoubleClick guards against a second tap opening the same screen twice.
        if (ClickUtil.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.ll_detail:
                // Passes the cached realnameAuthState, so before any profile response it sends 0.
                UserInfoDetailActivityV2.start(getContext(), UserManager.ins().getUserId(), realnameAuthState, "yes");
                break;
            case R.id.miyou_layout:
                // The second argument selects the list: 0 for miyou_layout, 1 for guanzhu_layout
                // and 2 for fensi_layout.
                RankListActivity.start(getActivity(), 0, realnameAuthState);
                break;
            case R.id.guanzhu_layout:
                RankListActivity.start(getActivity(), 1, realnameAuthState);
                break;
            case R.id.fensi_layout:
                RankListActivity.start(getActivity(), 2, realnameAuthState);
                break;
            // Both ids fall through to the same branch: sex 1 opens MyBagActivity and sex 0 opens
            // MyGirlBagActivity. A null pagerUser or null sex does nothing.
            case R.id.girl_layout:
            case R.id.ll_detail_txt:
                if(pagerUser!=null && pagerUser.getSex()!=null){
                    if (pagerUser.getSex() == 1) {
                        MyBagActivity.start(getContext(), pagerUser);
                    } else if (pagerUser.getSex() == 0) {
                        MyGirlBagActivity.start(getContext(), pagerUser);
                    }
                }
                break;
            case R.id.tv_detail_nickname:
                // Opening the edit screen needs the id from the fetched profile, so the tap is
                // ignored until one arrives.
                if(pagerUser!=null && pagerUser.getId()!=null){
                    UserInfoEditActivity.start(getActivity(),pagerUser.getId());
                }
                break;
        }
    }

    @Override
    public void OnItemClick(int pos, PortalItemResponse.PortalItemBean portalItemBean, View view) {
        if (ClickUtil.isFastDoubleClick()) return;
        // Dispatches on the bean id from the JSON, not on the grid position. Ids 1 and 2 may
        // already have been filtered out in bindView.
        switch (portalItemBean.getId()){
            case 1:
                // pagerUser is passed as is for ids 1 and 2, so it is null if no profile response
                // has arrived yet.
                TakePhoneSetActivity.start(getContext(),pagerUser);
                break;
            case 2:
                TakeCallSetActivity.start(getContext(),pagerUser);
                break;
            case 3:
                if (pagerUser == null) break;
                // Reads the raw state from pagerUser. State 2 still shows its own message here,
                // although the realnameAuthState field folds it into 0.
                if (pagerUser.getRealnameAuthState() == 1){
                    ToastUtil.showShort("已认证");
                } else if (pagerUser.getRealnameAuthState() == 2){
                    ToastUtil.showShort("认证中");
                } else {
                    MineAuthTwoActivity.start(getContext());
                }
                break;
            // The break runs whether or not the level screen was opened.
            case 4:
                if (pagerUser != null)
                    MineLevelActivity.start(getContext(),pagerUser);
                    break;
            case 5:
                H5Activity.start(getContext(),"帮助与咨询","https://m.chatapp.example/report/help.html");
                break;
            case 6:
                // Logs the cached profile before deciding whether settings can open.
                Log.e("check_pager_user", "pageruser:"+pagerUser);
                if (pagerUser != null)
                SettingActivity.start(getContext(),pagerUser);
                    break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the figures current after returning from the wallet,
        // settings or edit screens.
        refresh();
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (ClickUtil.isFastDoubleClick()) return;
        // money_btn repeats the sex-based wallet choice of girl_layout, and msg_detail_btn repeats
        // the ll_detail action.
        switch (rippleView.getId()) {
            case R.id.money_btn:
                if(pagerUser!=null && pagerUser.getSex()!=null){
                    if (pagerUser.getSex() == 1) {
                        MyBagActivity.start(getContext(), pagerUser);
                    } else if (pagerUser.getSex() == 0) {
                        MyGirlBagActivity.start(getContext(), pagerUser);
                    }
                }
                break;
            case R.id.msg_detail_btn:
                UserInfoDetailActivityV2.start(getContext(), UserManager.ins().getUserId(), realnameAuthState, "yes");
                break;
        }
    }
}
