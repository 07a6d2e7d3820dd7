package com.quasalor.zhulihui.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped holder of the latest check-in list.
 */
public class DashboardViewModel extends ViewModel {

    private MutableLiveData<GetCheckListParse> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
    }

    public LiveData<GetCheckListParse> getText() {
        return mText;
    }

    /**
     * setValue must be called on the main thread.
     */
    public void setCheckListParse(GetCheckListParse getCheckListParse) {
        mText.setValue(getCheckListParse);
    }
}
