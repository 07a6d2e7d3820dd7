package com.quasalor.zhulihui.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the latest home config. setValue means setData must run on the main thread.
 */
public class HomeViewModel extends ViewModel {

    private MutableLiveData<GetConfigParse> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
    }

    public LiveData<GetConfigParse> getText() {
        return mText;
    }

    public void setData(GetConfigParse data) {
        mText.setValue(data);
    }
}
