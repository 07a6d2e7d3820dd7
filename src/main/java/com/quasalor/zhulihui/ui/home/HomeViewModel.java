/*
 * Keeps the latest config in LiveData; setData uses setValue, so it must be called on the main
 * thread.
 */
package com.quasalor.zhulihui.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<GetConfigParse> mData;

    public HomeViewModel() {
        mData = new MutableLiveData<>();
    }

    public LiveData<GetConfigParse> getData() {
        return mData;
    }

    public void setData(GetConfigParse data) {
        mData.setValue(data);
    }
}
