// Stand-in for the options picker (com.bigkoo.pickerview), which no registry serves (see OptionsPickerView).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
