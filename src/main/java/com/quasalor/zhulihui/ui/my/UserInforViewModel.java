package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserInforViewModel extends ViewModel {

    private final MutableLiveData<UserInforItem> mText = new MutableLiveData<>();

    public LiveData<UserInforItem> getText() {
        return mText;
    }

    public void setDataParse(UserInforItem item) {
        mText.setValue(item);
    }
}
