package com.calvomex.chat.ui.dialog;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.calvomex.chat.R;

public class ReportDetailDialog {

    public void showReportDetail(Context context, OnReportClickListener listener) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);

        final String[] causes = Utils.getApp().getResources().getStringArray(R.array.report_causes);

        for (int i = 0; i < causes.length; i++) {

            final String cause = causes[i];

            ActionSheetDialog.OnSheetItemClickListener sheetItemListener = new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    if (listener != null) {
                        listener.onClick(cause, which);
                    }
                }
            };
            dialog.addSheetItem(dialog.new SheetItem(causes[i], ActionSheetDialog.SheetItemColor.SkyBlue, sheetItemListener));
        }

        dialog.builder().show();
    }

    public interface OnReportClickListener {
        void onClick(String cause, int which);
    }
}
