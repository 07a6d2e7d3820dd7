/*
 * Keeps the current task list in LiveData, with no initial value until setData runs. setData uses
 * setValue, so calls must come from the main thread. Observers receive the list reference itself.
 */
package com.quasalor.zhulihui.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quasalor.zhulihui.ui.home.data.TaskItem;

import java.util.ArrayList;

public class Task_List_ViewModel extends ViewModel {

    private MutableLiveData<ArrayList<TaskItem>> mData;

    public Task_List_ViewModel() {
        mData = new MutableLiveData<>();
    }

    public LiveData<ArrayList<TaskItem>> getData() {
        return mData;
    }

    public void setData(ArrayList<TaskItem> data) {
        mData.setValue(data);
    }
}
