/*
 * Shows a paged gift grid in the chat panel and sends the chosen gift, in the chosen count, to the
 * uid given by the host listener. When a send reports too little money, it opens a recharge dialog
 * that pays through Alipay or WeChat Pay. getGiftList loads the gift list and the balance in one
 * request and then calls initView, which builds the pager. Tapping a gift fills GiftSendManager's
 * gid, title and count, then either shows the tip dialog or sends at once. A successful payment or
 * a refresh event reloads the balance. tempMoney holds the last known balance, which the label,
 * the cached-list path and the recharge screen all use.
 */
package com.calvomex.chat.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.calvomex.baselibrary.core.uikit.customlistener.OnChangeListener;
import com.calvomex.baselibrary.core.uikit.customlistener.OnItemClickListener;
import com.calvomex.baselibrary.core.uikit.utils.ToastUtil;
import com.calvomex.baselibrary.event.EventListener;
import com.calvomex.baselibrary.event.EventManager;
import com.calvomex.baselibrary.widget.pagerecycleview.GridPagerSnapHelper;
import com.calvomex.baselibrary.widget.pagerecycleview.GridPagerUtils;
import com.calvomex.baselibrary.widget.pagerecycleview.RecycleViewPageIndicator;
import com.calvomex.baselibrary.widget.pagerecycleview.transform.TwoRowDataTransform;
import com.calvomex.baselibrary.widget.recycle.WrapRecyclerView;
import com.calvomex.chat.R;
import com.calvomex.chat.Rt;
import com.calvomex.chat.constant.EventTag;
import com.calvomex.chat.constant.HttpResponseCode;
import com.calvomex.chat.dialog.ChatGiftTipDialog;
import com.calvomex.chat.helper.PayResult;
import com.calvomex.chat.helper.WxpayResultListener;
import com.calvomex.chat.helper.WxpayUtil;
import com.calvomex.chat.manager.GiftSendManager;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.model.GiftBean;
import com.calvomex.chat.model.PagerUser;
import com.calvomex.chat.model.ProductData;
import com.calvomex.chat.server.api.Api_Gift;
import com.calvomex.chat.server.api.Api_RechargeList;
import com.calvomex.chat.server.api.Api_Wallet;
import com.calvomex.chat.server.net.JsonResponseCallback;
import com.calvomex.chat.server.net.StringResponseCallback;
import com.calvomex.chat.server.response.GiftResponse;
import com.calvomex.chat.ui.activity.RechargeActivity;
import com.calvomex.chat.ui.adapter.DialogChoiceAdapter;
import com.calvomex.chat.ui.adapter.GiftAdapter;
import com.calvomex.chat.ui.adapter.GiftCountPickerAdapter;
import com.calvomex.chat.utils.ClickUtil;
import com.calvomex.chat.utils.DensityUtils;
import com.calvomex.chat.widget.RecyclerSpace;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatGiftFragment extends Fragment implements View.OnClickListener {
    /**
     * Value of Message.what for the Alipay result, so that mHandler can tell it apart from any
     * other message.
     */
    private static final int SDK_PAY_FLAG  = 1;
    private RecyclerView mRecyclerView;
    private List<GiftBean> mData = new ArrayList<>();
    private GiftAdapter mAdapter;
    private Context mContext;
    private RecycleViewPageIndicator mIndicator;
    private TextView tv_picker_num;
    private TextView moneyTv;
    private PopupWindow mPopupWindow;
    private ChatPanel.ChatPanelListener mListener;
    private ChatGiftTipDialog mDialog;
    private GiftBean mTipGift;
    /**
     * Default shared preferences. The fragment reads the tip-dialog flag from them and also hands
     * them to ChatGiftTipDialog.
     */
    private SharedPreferences sp;
    /**
     * Last balance string from the server. It restores the label when the view is rebuilt and is
     * passed on to RechargeActivity.
     */
    private String tempMoney;

    /**
     * Recharge dialog. A new one is built on each call to rechargeShowDialog, and it is dismissed
     * by a product tap, by the close button or when a payment succeeds.
     */
    private AlertDialog paymDialog;

    /**
     * Count sent with each gift. It starts at 1, changes only through the count picker and, being
     * a field, survives view recreation.
     */
    private int pickNum = 1;
    /**
     * Picker options, each starting with its count. The picker adapter maps a tapped position to
     * the number that becomes pickNum.
     */
    private List<String> mStringList = new ArrayList<String>() {
        {
            add("9999 长长久久");
            add("1314 一生一世");
            add("520 我爱你");
            add("188 要抱抱");
            add("66 一切顺利");
            add("30 想你...");
            add("10 十全十美");
            add("5 喜欢你");
            add("2 成双好事");
            add("1 一心一意");
        }
    };

    public static ChatGiftFragment newInstance() {
        return new ChatGiftFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // mListener stays null if the host does not implement ChatPanelListener. The gift taps
        // call it without a check.
        if (context instanceof ChatPanel.ChatPanelListener) mListener = (ChatPanel.ChatPanelListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mContext, which onAttach has already set because onAttach runs before onCreate.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered each time the view is created and removed in onDestroy, so balance-refresh
        // events reach this fragment while it exists.
        EventManager.ins().registListener(EventTag.SHOW_REFRESH_MONEY,updateBanlanceListListener );
        View view = inflater.inflate(R.layout.chat_fragment_gift, container, false);
        mRecyclerView = view.findViewById(R.id.rv_gift);
        mIndicator = view.findViewById(R.id.rv_indicator);
        moneyTv = view.findViewById(R.id.tv_money);
        tv_picker_num = view.findViewById(R.id.tv_picker_num);
        tv_picker_num.setOnClickListener(this);
        tv_picker_num.setText(pickNum + "");
        view.findViewById(R.id.ll_recharge).setOnClickListener(this);
        // Runs only after moneyTv is bound, because both the cached path and the network path
        // write the balance label.
        getGiftList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        // Works on a copy so that the padding never enters mData. Otherwise the cached-list path
        // in getGiftList would pad the same list again on every rebuild.
        List<GiftBean> data = new ArrayList<>(mData);
        // Pads the list with empty placeholders up to a multiple of 8 (2 rows by 4). For example,
        // 13 gifts give 13 % 8 = 5, so 3 placeholders are added for 16 cells, which is two full
        // pages. A count that is already a multiple of 8 gets none. Every placeholder is the same
        // GiftBean instance with an empty icon URL.
        int i = data.size() % 8;
        GiftBean giftBean = new GiftBean();
        giftBean.setIconUrl("");
        for (int j = 0; i > 0 && j < 8 - i; j++) {
            data.add(giftBean);
        }
        // Rearranges the padded list for 2-row by 4-column pages. A horizontal GridLayoutManager
        // with span 2 fills column by column, so plain list order would not read row by row within
        // a page.
        final List<GiftBean> dataTwoRow = GridPagerUtils.transformAndFillEmptyData(new TwoRowDataTransform(4), data);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        GridPagerSnapHelper gridPagerSnapHelper = new GridPagerSnapHelper();
        // The snap helper and the indicator must use the same rows and columns so that paging and
        // the page dots agree: 2 by 4, as the data is transformed.
        gridPagerSnapHelper.setRow(2).setColumn(4);
        gridPagerSnapHelper.attachToRecyclerView(mRecyclerView);

        // The adapter holds the transformed list, so click positions index dataTwoRow and may land
        // on a placeholder cell.
        mAdapter = new GiftAdapter(mContext, dataTwoRow);
        mRecyclerView.setAdapter(mAdapter);
        mIndicator.setPageRowColumn(2, 4);
        mIndicator.setViewPager(mRecyclerView);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {

                GiftBean giftBean = (GiftBean) mAdapter.getItemAtPosition(position);
                GiftSendManager ins = GiftSendManager.ins();
                // GiftSendManager is a shared singleton. The gift id, title and current pickNum
                // are stored on it before the tip dialog or the send reads them.
                ins.setGid(giftBean.getGiftId());
                ins.setTitle(giftBean.getTitle());
                ins.setCount(pickNum);
                // The flag defaults to true, so the tip dialog appears until the stored value is
                // false.
                boolean showTip = sp.getBoolean("gift_tip_dialog_show", true);
                if (showTip) {
                    //是
                    showDialog(giftBean);
                } else {
                    //否
                    itemSendGift(giftBean, mListener.getUid());
                }
            }
        });
    }

    private void showDialog(GiftBean bean) {
        // The dialog is created once, and its listener sends whatever mTipGift holds. Updating
        // this field on every tap makes a reused dialog send the gift tapped most recently.
        mTipGift = bean;
        if (mDialog == null) {
            mDialog = new ChatGiftTipDialog(mContext, sp, new OnChangeListener() {
                @Override
                public void onChange() {
                    itemSendGift(mTipGift, mListener.getUid());
                }
            });
        }
        mDialog.show();
        // Called after show(), so the dialog is already showing when the gift title and count are
        // set.
        mDialog.setNum(bean.getTitle(), pickNum);
    }


    public void itemSendGift(GiftBean giftBean, long uid) {
        // Starts an IM login when logged out, then sends the gift without waiting for that login
        // to finish.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            Rt.Im_Login();
        }
        GiftSendManager ins = GiftSendManager.ins();
        // On success the label and tempMoney take the new balance from the callback. On a lack of
        // funds, the recharge products from the callback feed the recharge dialog.
        ins.sendGift("Gift", uid,giftBean, new GiftSendManager.SendGiftRequestListener() {
            @Override
            public void success(GiftBean bean, String money) {
                moneyTv.setText("余额：" + money);
                tempMoney = money;
            }

            @Override
            public void noMoney(List<ProductData> datas) {
                rechargeShowDialog(datas);
            }
        });
    }

    private void rechargeShowDialog(List<ProductData> datas) {
        final View contentView = getLayoutInflater().inflate(R.layout.chat_show_gift_recharge, null);
        // A new dialog is built and shown on every call, with a layout inflated without a parent
        // so that it can be set straight into the dialog window.
        paymDialog = new AlertDialog.Builder(mContext, R.style.txcloud_normalDialog).create();
        //1,此句代码在其他dialog代码前
        paymDialog.show();
        //2.让dialog点击外部不可消失
        paymDialog.setCanceledOnTouchOutside(false);
        Window window = paymDialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog receive the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        if (window != null) {

            window.setContentView(contentView);//为 dialog 设置显示内容

            WindowManager.LayoutParams params =
                    window.getAttributes();  //获取对话框当前的参数值
            // Sets a fixed size in density-independent pixels: 255 by 320 dp, centred on the
            // screen.
            params.width = DensityUtils.dp2px(mContext, 255);
            params.height = DensityUtils.dp2px(mContext, 320);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }


        ImageView boy_check_view = contentView.findViewById(R.id.boy_check_view);
        // The two check views form an exclusive pair, and a selected boy_check_view later means
        // Alipay. The dialog therefore opens with Alipay chosen.
        boy_check_view.setSelected(true);
        ImageView girl_check_view = contentView.findViewById(R.id.girl_check_view);
        girl_check_view.setSelected(false);
        boy_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);

            }
        });
        girl_check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);

            }
        });
        // Tapping the Alipay label selects the same way as its check view. The WeChat label below
        // mirrors the other check view.
        TextView al_pay = contentView.findViewById(R.id.al_pay);
        al_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(true);
                girl_check_view.setSelected(false);

            }
        });
        TextView wx_pay = contentView.findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boy_check_view.setSelected(false);
                girl_check_view.setSelected(true);
            }
        });



        WrapRecyclerView mHorizontalListView = contentView.findViewById(R.id.pay_list);
        mHorizontalListView.setHasFixedSize(true);
        mHorizontalListView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mHorizontalListView.addItemDecoration(new
                RecyclerSpace((int) getResources().getDimension(R.dimen.d10)));
        DialogChoiceAdapter dialogChoiceAdapter = new DialogChoiceAdapter(getContext(),datas);
        mHorizontalListView.setAdapter(dialogChoiceAdapter);
        // A product tap pays at once, with the product's money converted to a string, using the
        // method whose check view is selected.
        dialogChoiceAdapter.setOnItemClickListener(new DialogChoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductData bean, int position) {
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                //点击监听
                if(dialogChoiceAdapter.getSelPostion()<0){
                    ToastUtil.showShort("请选择支付金额");
                    return;
                }
                if(boy_check_view.isSelected()){
                    alPay(""+bean.getMoney());

                }else {
                    //微信
                    wxPay(""+bean.getMoney());
                }
                // Dismisses right after the payment request is sent, before any payment result
                // arrives.
                paymDialog.dismiss();
            }
        });
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                paymDialog.dismiss();
            }
        });
    }

    public void alPay(String b){
        // The server builds the Alipay order for amount b. On success, the body's "data" field is
        // the order string passed to AliPay.
        Api_RechargeList.ins().buildAliPayOrderDialog("TAG", b, new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String body, int code, String message, int count, boolean show) {
                if(code==HttpResponseCode.HTTP_SUCCESS){
                    try {
                        JSONObject jsonObject=new JSONObject(body);
                        String data=jsonObject.get("data").toString();
                        AliPay(data);
                    } catch (JSONException e) {
                        // A malformed body is only printed, so no payment starts and the user gets
                        // no message.
                        e.printStackTrace();
                    }

                }
                return false;
            }
        });
    }


    public void AliPay(final String tempStr){
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts
        // its result map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(tempStr,true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付，结果交给 mHandler 处理
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, the
     * main thread, so handleMessage can touch views and dialogs.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort("支付成功");

                        // Dismissing the already dismissed recharge dialog again has no effect.
                        // getBalance then refreshes the label and tempMoney.
                        paymDialog.dismiss();
                        getBalance();
                    } else {
                        // For this status only a toast is shown; the balance is not reloaded.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中...");
                        } else {
                            // 支付失败
                            ToastUtil.showShort("支付失败，请重新支付或者选择其他支付方式");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void wxPay(String b){
        Api_RechargeList.ins().buildWxPayOrderDialog("TAG", b, new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject body, int code, String message, final int count, boolean show) {
                if(code==HttpResponseCode.HTTP_SUCCESS) {

                    // Copies the server's WeChat order fields into a PayReq. If any field is
                    // missing, getString throws, and the payment is not launched.
                    final PayReq req = new PayReq();
                    try {
                        req.appId = body.getString("appid");
                        req.partnerId = body.getString("partnerid");
                        req.prepayId = body.getString("prepayid");
                        req.nonceStr = body.getString("noncestr");
                        req.timeStamp = body.getString("timestamp");
                        req.packageValue = body.getString("package");
                        req.sign = body.getString("sign");
                        payWxin(req);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                return false;
            }
        });
    }

    public void payWxin(PayReq req) {
        // The callbacks run after the WeChat flow returns. Only payResult reloads the balance;
        // errors, cancellations and a missing app only show a toast.
        WxpayUtil.weixinPay(req, new WxpayResultListener() {
            @Override
            public void payResult(PayResp payResp) {
                String orderId = payResp.prepayId;
                Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                paymDialog.dismiss();
                getBalance();
            }

            @Override
            public void onError(int errorCode) {
                Toast.makeText(getActivity(), "支付失败,请重新支付", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "支付取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notSupport() {
                Toast.makeText(getActivity(), "没有安装微信,或版本太低", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void getBalance() {
        // Requests the logged-in user's wallet. On success both the label and tempMoney take the
        // "balance" field, which optString turns into an empty string when it is absent.
        Api_Wallet.ins().getUserWallet("Gift", UserManager.ins().getUserId(), new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int count, boolean show) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    moneyTv.setText("余额:" + response.optString("balance"));
                    tempMoney = response.optString("balance");

                }
                return false;
            }
        });


    }


    // 余额更新事件（4160）到达时重新获取余额
    EventListener updateBanlanceListListener = (eventId, priority, arg, data) -> {
        if (eventId == EventTag.SHOW_REFRESH_MONEY) {
            getBalance();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.ins().removeListener(EventTag.SHOW_REFRESH_MONEY,updateBanlanceListListener);
    }

    public void getGiftList() {
        // If gifts are already cached, for example when the view is rebuilt while the fragment
        // instance lives, the grid is rebuilt from mData and the stored balance with no request.
        if (!mData.isEmpty()) {
            moneyTv.setText("余额:" + tempMoney);
            initView();
            return;
        }
        Api_Gift.ins().getGiftList("Gift", new StringResponseCallback() {
            @Override
            public boolean onStringResponse(String body, int code, String message, int count, boolean show) {
                if (code == HttpResponseCode.HTTP_SUCCESS) {
                    // One response carries both the balance and the gift list. Non-success codes
                    // leave the grid unbuilt.
                    GiftResponse giftResponse = new Gson().fromJson(body, GiftResponse.class);
                    moneyTv.setText("余额:" + giftResponse.getData().getBalance());
                    tempMoney = giftResponse.getData().getBalance();
                    List<GiftBean> data = giftResponse.getData().getList();
                    // A null list keeps the previous mData, and initView still runs with it.
                    if (data != null) {
                        mData.clear();
                        mData.addAll(data);
                    }
                    initView();
                }
                return false;
            }
        });
    }

    /**
     * Size of the count popup, measured once when it is created and reused to place it on every
     * later show.
     */
    int popupWidth;
    int popupHeight;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                // Passes the cached balance and the login user's nickname to the recharge screen
                // and logs an analytics event for the gift panel.
                PagerUser temp=new PagerUser();
                temp.setBalance(tempMoney);
                temp.setNickname(UserManager.ins().getLoginUser().getNickname());
                RechargeActivity.start(mContext,temp);
                MobclickAgent.onEvent(getActivity(), "gift_panel");
                break;
            case R.id.tv_picker_num:
                if (ClickUtil.isFastDoubleClick()){
                    return;
                }
                if (mPopupWindow == null) {
                    mPopupWindow = new PopupWindow(mContext);

                    // Giving the popup a transparent background lets outside taps dismiss it on
                    // older Android versions, where outside touches are ignored without a
                    // background.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

                    mPopupWindow.setOutsideTouchable(true);

                    mPopupWindow.setFocusable(true);
                    RecyclerView view = new RecyclerView(mContext);
                    view.setLayoutManager(new LinearLayoutManager(mContext));
                    final GiftCountPickerAdapter adapter = new GiftCountPickerAdapter(mContext, mStringList);
                    view.setAdapter(adapter);
                    view.setBackgroundResource(R.drawable.shape_grey_stroke);
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            adapter.setPickIndex(position);
                            pickNum = adapter.getPickNum(position);
                            tv_picker_num.setText(adapter.getPickNum(position) + "");
                            mPopupWindow.dismiss();
                        }
                    });
                    mPopupWindow.setContentView(view);
                    // Measuring with UNSPECIFIED gives the list's natural size before it is shown,
                    // because a view not yet laid out reports zero.
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    popupHeight = view.getMeasuredHeight();
                    popupWidth = view.getMeasuredWidth();
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Centres the popup on the anchor's left edge and places it 20 px above the
                // anchor. For example, an anchor at (300, 1500) with a 200 by 400 popup shows it
                // at (200, 1080).
                mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - popupWidth / 2, location[1] - popupHeight - 20);
                break;
        }
    }



}
