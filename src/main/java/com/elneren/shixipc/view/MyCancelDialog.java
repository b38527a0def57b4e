/*
 * Builds a message dialog with a title, a message, a positive button and a negative button through
 * chained calls. builder() must run first, because it creates the views and the dialog that the
 * setters and show() touch. Each button click runs its listener and then closes the dialog.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elneren.shixipc.R;

//带标题、内容、确定和取消按钮的提示框
public class MyCancelDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title, txt_msg;
    private Button btn_neg, btn_pos;

    public MyCancelDialog(Context context) {
        this.context = context;
    }

    public MyCancelDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_camcel, null);
        txt_title = view.findViewById(R.id.txt_title);
        txt_msg = view.findViewById(R.id.txt_msg);
        btn_neg = view.findViewById(R.id.btn_neg);
        btn_pos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyCancelDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public MyCancelDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    /**
     * With false, neither the back key nor a touch outside closes the dialog.
     */
    public MyCancelDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyCancelDialog setPositiveButton(String text, int color, View.OnClickListener listener) {
        return setButton(btn_pos, text, color, listener);
    }

    public MyCancelDialog setNegativeButton(String text, int color, View.OnClickListener listener) {
        return setButton(btn_neg, text, color, listener);
    }

    private MyCancelDialog setButton(Button button, String text, int color, View.OnClickListener listener) {
        button.setText(text);
        // color is a colour resource id, not a colour value, and it is resolved without a theme.
        button.setTextColor(context.getResources().getColor(color, null));
        button.setOnClickListener(v -> {
            // Unlike BottomDialog, the listener runs first and the dialog closes afterwards. The
            // dialog also closes when no listener is given.
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
