/*
 * Holds the latest task-list response as LiveData; the fragment observes getData and pushes each
 * server reply in through setEanJindouListParse.
 */
package com.quasalor.zhulihui.ui.notifications;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {

    private MutableLiveData<GetEarnJindouListParse> mData;

    public NotificationsViewModel() {
        mData = new MutableLiveData<>();
    }

    public LiveData<GetEarnJindouListParse> getData() {
        return mData;
    }

    public void setEanJindouListParse(GetEarnJindouListParse k) {
        this.mData.setValue(k);
    }

}
