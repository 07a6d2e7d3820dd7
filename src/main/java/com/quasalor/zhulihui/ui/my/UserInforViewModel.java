/*
 * Holds the user's name, invite code and avatar as LiveData. setDataParse replaces the value; it
 * must be called on the main thread, because it uses setValue.
 */
package com.quasalor.zhulihui.ui.my;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserInforViewModel extends ViewModel {

    private final MutableLiveData<UserInforItem> mData = new MutableLiveData<>();

    public LiveData<UserInforItem> getData() {
        return mData;
    }

    public void setDataParse(UserInforItem item) {
        mData.setValue(item);
    }
}
