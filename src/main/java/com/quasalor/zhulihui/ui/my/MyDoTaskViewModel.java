/*
 * Holds the list of my accepted tasks as LiveData. getData exposes it only as read-only LiveData,
 * so values are set through mData.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;

public class MyDoTaskViewModel extends ViewModel {

    private final MutableLiveData<ArrayList<DoTaskItem>> mData = new MutableLiveData<>();

    public LiveData<ArrayList<DoTaskItem>> getData() {
        return mData;
    }
}
