/*
 * Holds the bean-ledger lines as LiveData. getData exposes them only as read-only LiveData.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyJinDouMingXiViewModel extends ViewModel {

    private final MutableLiveData<List<MyJinDouItem>> mData = new MutableLiveData<>();

    public LiveData<List<MyJinDouItem>> getData() {
        return mData;
    }
}
