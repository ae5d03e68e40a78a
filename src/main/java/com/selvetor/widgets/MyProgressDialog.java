/*
 * Shows a centred modal dialog with a progress view, a text line and a cancel label. Back presses
 * and outside touches cannot cancel it, but it dismisses itself as soon as its window loses focus.
 * setValue forwards numbers to the progress view's setProgress.
 */
package com.selvetor.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.selvetor.R;

public class MyProgressDialog extends Dialog {

    private CircleView my_progress;
    private TextView tv_showtext;
    /**
     * Public so callers can attach their own click handler.
     */
    public TextView tv_cancel;


    public MyProgressDialog(Context context) {
        this(context, R.style.CustomProgressDialog);
    }

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);

        setContentView(R.layout.item_progressdialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        my_progress =(CircleView) findViewById(R.id.my_progress) ;
        tv_showtext = (TextView) findViewById(R.id.tv_showtext);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
    }

    public void setValue(int progress){
        my_progress.setProgress(progress);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            this.dismiss();
        }
    }
}
