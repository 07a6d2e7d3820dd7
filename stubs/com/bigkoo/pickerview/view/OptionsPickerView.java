// Stand-in for the options picker (com.bigkoo.pickerview), which no registry serves: a small
// working replacement. It shows the caller's layout in a dialog, lists the options (their
// toString) as rows in the layout's "optionspicker" container, marks the row the user taps, and
// returnData() reports that row's index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ViewGroup container;
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        this.selected = builder.selected;
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        int id = builder.context.getResources().getIdentifier("optionspicker", "id", builder.context.getPackageName());
        container = content.findViewById(id);
        dialog = new Dialog(builder.context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (builder.customListener != null)
            builder.customListener.customLayout(content);
    }

    public void setPicker(List<T> options) {
        container.removeAllViews();
        if (selected >= options.size())
            selected = 0;
        for (int i = 0; i < options.size(); i++) {
            TextView row = new TextView(builder.context);
            row.setText(String.valueOf(options.get(i)));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(18);
            row.setPadding(0, 24, 0, 24);
            final int index = i;
            row.setOnClickListener(v -> mark(index));
            container.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mark(selected);
    }

    private void mark(int index) {
        selected = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView row = (TextView) container.getChildAt(i);
            row.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
            row.setTextColor(i == index ? 0xFF222222 : 0xFF999999);
            row.setBackgroundColor(i == index ? 0xFFEEEEEE : 0x00000000);
        }
    }

    public void show() {
        dialog.show();
    }

    /**
     * The view handed to the listener is the selected row in this stub, while the picker library
     * passes the view last clicked; the second and third indexes are always 0 here.
     */
    public void returnData() {
        if (container.getChildCount() > 0)
            builder.selectListener.onOptionsSelect(selected, 0, 0, container.getChildAt(selected));
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
