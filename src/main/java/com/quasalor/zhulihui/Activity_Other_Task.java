/*
 * Lists the subtypes of one task type as clickable text items in a wrapping FlexboxLayout.
 * tasktype comes from saved state, or else from the Intent, where it defaults to 0. onCreate scans
 * the config list for groups whose type equals tasktype and inflates one TextView per child. When
 * config isshenhe is 1, only children of type 1012 or 1013 are added. Tapping an item opens
 * FabuStep_One_Activity with that child's type, needtaskname and price_min.
 */
package com.quasalor.zhulihui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.util.Util;

public class Activity_Other_Task extends AppCompatActivity {


    /**
     * The type whose children are listed. It stays 0 when the Intent has no "tasktype" extra.
     */
    int tasktype=0;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("tasktype", tasktype);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tasktype = savedInstanceState.getInt("tasktype");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_task);

        // Saved state takes priority over the Intent, so recreation keeps the same type.
        if(savedInstanceState!=null)
        {
            tasktype = savedInstanceState.getInt("tasktype");
        }
        else
        {
            tasktype = getIntent().getIntExtra("tasktype", 0);
        }

        TextView tv_bar_title=(TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("任务类型");

        FlexboxLayout auto_wrap_line_layout =(FlexboxLayout)findViewById(R.id.auto_wrap_line_layout);
        // The values from Util.dip2px are used as margins: 6 on the left and right, 16 on top and
        // 0 below.
        int newPadding = Util.dip2px(this,6);
        int newPadding_t = Util.dip2px(this,16);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0;i<MainApplication.getConfigParse().list.size();i++)
        {
            // Every group whose type matches contributes its children, so if two groups share the
            // type, both groups' items are added in list order.
            if(MainApplication.getConfigParse().list.get(i).type==tasktype)
            {
                for(int j=0;j<MainApplication.getConfigParse().list.get(i).childs.size();j++)
                {
                    GetConfigParse.TaskItem child=MainApplication.getConfigParse().list.get(i).childs.get(j);

                    // When isshenhe is 1, any child whose type is not 1012 or 1013 is skipped by
                    // continue.
                    if((MainApplication.getConfigParse().isshenhe==1))
                    {
                        if(!(child.type == 1012 || child.type == 1013))
                        {
                            continue;
                        }
                    }


                    // The item is inflated with no parent, so its Flexbox layout params are set
                    // explicitly below.
                    TextView        item=(TextView)inflater.inflate(R.layout.textview_tasktype_other,null);
                    item.setText(child.taskname);
                    // The tag carries the child so the click handler reads the item from the view
                    // that was tapped.
                    item.setTag(child);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GetConfigParse.TaskItem child=(GetConfigParse.TaskItem) v.getTag();
                            Intent intent=  new Intent(Activity_Other_Task.this,FabuStep_One_Activity.class);
                            intent.putExtra("tasktype",child.type);
                            intent.putExtra("needtaskname",child.needtaskname);
                            intent.putExtra("price_min",child.price_min);
                            startActivity(intent);
                        }
                    });
                    FlexboxLayout.LayoutParams lpitem = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,FlexboxLayout.LayoutParams.WRAP_CONTENT);
                    lpitem.setMargins(newPadding, newPadding_t, newPadding, 0);
                    item.setLayoutParams(lpitem);
                    auto_wrap_line_layout.addView(item);

                }
            }
        }


    }

    public void onBackClick(View view) {
        finish();
    }
    public void onMoreClick(View view)
    {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
