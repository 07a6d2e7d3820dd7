package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

public class MyJinDouMingXiViewModel extends ViewModel {

    private final MutableLiveData<List<MyJinDouItem>> mText = new MutableLiveData<>();

    public LiveData<List<MyJinDouItem>> getText() {
        return mText;
    }
}
