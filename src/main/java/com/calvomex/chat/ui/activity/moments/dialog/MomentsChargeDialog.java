/*
 * Shows a fixed-width dialog that the back key and outside touches cannot close, with a message
 * quoting image and video earnings and a toggle row whose state lives in the ImageView's tag as
 * TAG_ON or TAG_OFF. The constructor builds the view once through getDialogWindowInstance and
 * initDialog. show() then fills in the text from a MomentsConfig and the user's sex. Row clicks
 * flip the tag and setPrompt redraws the icon from it, while confirm stores the tag state in
 * UserManager before cancelling.
 */
package com.calvomex.chat.ui.activity.moments.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvomex.chat.R;
import com.calvomex.chat.manager.UserManager;
import com.calvomex.chat.ui.activity.moments.PublishMomentsActivity;
import com.calvomex.chat.utils.DensityUtils;

public class MomentsChargeDialog  implements View.OnClickListener{
    private Activity mContext;
    private View view;
    public Dialog dialog;

    private TextView cancel,confirm,promptTxt;
    private ImageView promptImage;
    private RelativeLayout prompt;

    @Override
    public void onClick(View v) {
        // A row click flips the tag between TAG_ON and TAG_OFF and redraws the icon. If the tag is
        // null or not a String, the cast or equals throws and the click is ignored.
        switch (v.getId()){
            case R.id.no_notice:
                try {
                    if(((String)promptImage.getTag()).equals(TAG_ON)){
                        promptImage.setTag(TAG_OFF);
                        setPrompt();
                    }else {
                        promptImage.setTag(TAG_ON);
                        setPrompt();
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.confirm:
                try {
                    // TAG_ON stores true and TAG_OFF stores false. If reading the tag throws,
                    // nothing is stored, but the dialog is still cancelled below.
                    if(((String)promptImage.getTag()).equals(TAG_ON)) {
                        UserManager.ins().setChargePrompt(true);
                    }else {
                        UserManager.ins().setChargePrompt(false);
                    }
                }catch (Exception e){

                }
                cancel();
                break;
        }
    }

    /**
     * Instance initialisers run before the constructor body, so these are set by the time
     * initDialog calls setPrompt.
     */
    private final String TAG_ON = "PROMPT_ON";
    private final String TAG_OFF = "PROMPT_OFF";

    /**
     * A null tag, as on first build, becomes TAG_ON with the unselected icon. After that, TAG_OFF
     * shows the selected icon and TAG_ON the unselected one, and any other string leaves the image
     * as it is.
     */
    private void setPrompt(){
        if (promptImage.getTag() == null) {
            promptImage.setTag(TAG_ON);
            promptImage.setImageResource(R.mipmap.icon_box_unsel);
        } else if (promptImage.getTag() instanceof String) {
            String status = (String)promptImage.getTag();
            if (status.equals(TAG_OFF)) {
                promptImage.setImageResource(R.mipmap.icon_box_sel);
            } else if (status.equals(TAG_ON)) {
                promptImage.setImageResource(R.mipmap.icon_box_unsel);
            }
        }
    }

    private void togglePrompt(){
    }

    public MomentsChargeDialog(Activity mContext){
        this.mContext = mContext;
        getDialogWindowInstance();
        // getDialogWindowInstance must run first, because dialog is only assigned inside
        // initDialog.
        dialog.getWindow().setWindowAnimations(R.style.center_dialog_ani);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * During construction dialog is null, so this builds it; a later call with a built dialog only
     * dismisses it and does not rebuild.
     */
    public void getDialogWindowInstance(){
        if(dialog!=null){
            dialog.dismiss();
            return;
        }else {
            initDialog();
        }

    }
    public void initDialog(){
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_moments_charge,null);
        dialog = new Dialog(mContext, R.style.center_dialog);
        dialog.setContentView(view);

        confirm = (TextView)view.findViewById(R.id.confirm);

        confirm.setOnClickListener(this::onClick);

        prompt = (RelativeLayout)view.findViewById(R.id.no_notice);
        promptTxt = (TextView)view.findViewById(R.id.txt_prompt);
        prompt.setOnClickListener(this::onClick);
        promptImage = (ImageView)view.findViewById(R.id.image_prompt);
        setPrompt();

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Sets the window width to 248 dp converted to pixels for this screen.
        attributes.width =(int) (DensityUtils.dp2px(mContext,248));

        dialog.getWindow().setAttributes(attributes);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    public void show( PublishMomentsActivity.MomentsConfig config){
        if(dialog != null) {
            // Sex 1 picks charge_prompt_1 and any other value picks charge_prompt_2; both get the
            // image earnings, then the video earnings, as strings.
            if(UserManager.ins().getLoginUser().getSex() == 1){
                String str1 = String.format(mContext.getString(R.string.charge_prompt_1),config.getImgEarnings() + "",config.getVideoEarnings() + "");
                promptTxt.setText(str1);
            }else {
                String str2 = String.format(mContext.getString(R.string.charge_prompt_2),config.getImgEarnings() + "",config.getVideoEarnings() + "");
                promptTxt.setText(str2);
            }

            dialog.show();
        }
    }

    public boolean isShowing(){
        if(dialog!=null){
           return dialog.isShowing();
        }else {
            return false;
        }
    }
    public void cancel(){
        if(dialog!=null){
            dialog.cancel();
        }
    }
}
