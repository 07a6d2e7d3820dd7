/*
 * Holds the list of my published tasks as LiveData. getData exposes it only as read-only LiveData.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyTaskViewModel extends ViewModel {

    private final MutableLiveData<List<MyPostTask>> mData = new MutableLiveData<>();

    public LiveData<List<MyPostTask>> getData() {
        return mData;
    }
}
