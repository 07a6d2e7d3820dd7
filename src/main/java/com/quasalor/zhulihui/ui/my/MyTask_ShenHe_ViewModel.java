/*
 * Holds the submissions to my task as LiveData. getData exposes them only as read-only LiveData.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyTask_ShenHe_ViewModel extends ViewModel {

    private final MutableLiveData<List<MyTask_ShenHe_Item>> mData = new MutableLiveData<>();

    public LiveData<List<MyTask_ShenHe_Item>> getData() {
        return mData;
    }
}
