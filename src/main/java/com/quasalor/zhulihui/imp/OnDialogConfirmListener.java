package com.quasalor.zhulihui.imp;

import android.view.View;

/**
 * Only confirm can keep the dialog open, by returning false.
 */
public interface OnDialogConfirmListener {
    /**
     * 点击确认按钮
     * @param v
     * @return true-Dialog消失，false-不消失
     */
    boolean onConfirm(View v);

    /**
     * 点击取消按钮
     * @param v
     */
    void onClose(View v);
}
