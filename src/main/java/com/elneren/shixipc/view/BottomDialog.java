/*
 * Builds a bottom-anchored dialog with a title and three text buttons through chained calls.
 * builder() must come first, because it inflates the layout and creates the dialog that every
 * setter and show() use. Calling any of them earlier fails on null fields.
 */
package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elneren.shixipc.R;

//底部弹出的选择框：标题和三个按钮
public class BottomDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txt_title, tv_btn1, tv_btn2, tv_btn3;

    public BottomDialog(Context context) {
        this.context = context;
    }

    public BottomDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        txt_title = view.findViewById(R.id.txt_title);
        tv_btn1 = view.findViewById(R.id.tv_btn1);
        tv_btn2 = view.findViewById(R.id.tv_btn2);
        tv_btn3 = view.findViewById(R.id.tv_btn3);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pins the window to the bottom edge and stretches it across the full width, with the
            // height following the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public BottomDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public BottomDialog setOneButton(int icon, String text, View.OnClickListener listener) {
        return setButton(tv_btn1, icon, text, listener);
    }

    public BottomDialog setTwoButton(int icon, String text, View.OnClickListener listener) {
        return setButton(tv_btn2, icon, text, listener);
    }

    public BottomDialog setThreeButton(String text, View.OnClickListener listener) {
        return setButton(tv_btn3, 0, text, listener);
    }

    private BottomDialog setButton(TextView button, int icon, String text, View.OnClickListener listener) {
        button.setText(text);
        // The icon goes to the left of the text. 0 means no drawable, which is how the third
        // button stays without an icon.
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setOnClickListener(v -> {
            // The dialog closes before the listener runs, and with a null listener a click only
            // closes it.
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
