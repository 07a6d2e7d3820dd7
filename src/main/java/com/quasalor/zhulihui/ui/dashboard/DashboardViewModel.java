/*
 * Keeps the latest check-in list reply in LiveData so the dashboard view can redraw whenever a new
 * reply is set.
 */
package com.quasalor.zhulihui.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<GetCheckListParse> mData;

    public DashboardViewModel() {
        mData = new MutableLiveData<>();
    }

    public LiveData<GetCheckListParse> getData() {
        return mData;
    }

    public void setCheckListParse(GetCheckListParse getCheckListParse) {
        // setValue notifies active observers at once, so callers must be on the main thread.
        mData.setValue(getCheckListParse);
    }
}
