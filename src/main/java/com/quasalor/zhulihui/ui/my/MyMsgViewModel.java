/*
 * Holds the message list as LiveData. getData exposes it only as read-only LiveData to observers.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyMsgViewModel extends ViewModel {

    private final MutableLiveData<List<MyMsgItem>> mData = new MutableLiveData<>();

    public LiveData<List<MyMsgItem>> getData() {
        return mData;
    }
}
