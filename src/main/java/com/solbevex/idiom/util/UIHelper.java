/*
 * Shows a dialog built from a layout holding the given text and a cancel view that dismisses it,
 * with a transparent window background so that only the layout's own drawing shows.
 */
package com.solbevex.idiom.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solbevex.idiom.R;

public class UIHelper {

    public static void showDialog(Context mContext, LayoutInflater mInflater, String content) {

        View view = mInflater.inflate(R.layout.ui_dialog, null);
        TextView mContentBox = view.findViewById(R.id.contentBox);
        mContentBox.setText(content);
        // show() both creates and displays the dialog, so its window already exists when getWindow
        // is called below and is not null there.
        Dialog alertDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .show();
        TextView mCancelBox = view.findViewById(R.id.cancelBox);
        mCancelBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the click listener on dismiss releases the listener's reference to the
                // dialog.
                mCancelBox.setOnClickListener(null);
            }
        });
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
