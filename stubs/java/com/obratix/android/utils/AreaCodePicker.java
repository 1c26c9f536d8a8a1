/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * A list of AreaCodes; the choice becomes AreaCodes.selected and the label's text.
 */
public class AreaCodePicker {
    private final Context context;
    private final TextView label;

    public AreaCodePicker(Context context, TextView label, View anchor, View titleBar, View panel) {
        this.context = context;
        this.label = label;
    }

    public void show() {
        String[] labels = new String[AreaCodes.list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = AreaCodes.list.get(i).getLabel();
        }
        new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AreaCodes.selected = which;
                label.setText(labels[which]);
            }
        }).show();
    }
}
