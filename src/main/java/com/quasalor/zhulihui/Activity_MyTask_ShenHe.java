/*
 * Shows the review tabs for a single task: the task's name is the title and each tab hosts a
 * MyTask_ShenHe_Fragment built from the task id and one mytask_shenhe_status key. On first launch
 * onCreate reads taskname, taskid and btntype from the intent extras, and on recreation it reads
 * them from the saved bundle. onSaveInstanceState writes the three fields back out, and
 * onMoreClick passes taskid and btntype on to Activity_DoTask. Unless the config's isshenhe flag
 * is 1, a tips dialog is shown when the flag read from Util is still false.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.ui.my.MyTask_ShenHe_Fragment;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyTask_ShenHe extends AppCompatActivity {

    /**
     * These defaults stay in place unless onCreate finds a non-empty name or a positive id.
     * btntype is always overwritten, and becomes 0 when it is absent.
     */
    public String taskname = "" ;
    public int taskid = 0;
    public int btntype = 0;

    /**
     * The fields are written before super so that a recreated activity reopens the same task with
     * the same id, name and btntype.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("btntype",this.btntype );
        outState.putInt("taskid", taskid );
        outState.putString("taskname" , taskname);
        super.onSaveInstanceState(outState);

    }

    /**
     * The framework calls this after onCreate has already built the fragments from taskid. It only
     * refreshes the fields that onMoreClick and the next save read.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.taskname = savedInstanceState.getString("taskname" ) ;
        this.taskid = savedInstanceState.getInt("taskid" );
        this.btntype = savedInstanceState.getInt("btntype" );

    }


    public void onBackClick(View v){

        finish();


    }

    /**
     * Passes the current taskid and btntype to Activity_DoTask; taskname is not forwarded.
     */
    public void onMoreClick(View v){
        Intent intent = new Intent() ;
        intent.setClass(Activity_MyTask_ShenHe.this,Activity_DoTask.class);
        intent.putExtra("taskid" , taskid);
        intent.putExtra("btntype" , btntype);
        startActivity(intent);

    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mydotask);



        /**
         * 顶部状态栏 透明方法
         */
        Util.setTRANSLUCENT_STATUS(this );


        // A saved bundle takes priority over the intent. In either source a missing or 0 taskid
        // leaves taskid at 0, and an empty name leaves the title blank; btntype is copied as it
        // is, defaulting to 0.
        if(savedInstanceState != null ){

            String taskname_old = savedInstanceState.getString("taskname");
            if(taskname_old != null && taskname_old.length() > 0) taskname = taskname_old ;
            int taskid_old = savedInstanceState.getInt("taskid");
            if(taskid_old > 0 ) taskid = taskid_old ;

            btntype = savedInstanceState.getInt("btntype");
        }else{

            String taskname_old = getIntent().getStringExtra("taskname");
            if(taskname_old != null && taskname_old.length() > 0) taskname = taskname_old ;
            int taskid_old = getIntent().getIntExtra("taskid",0);
            if(taskid_old > 0 ) taskid = taskid_old ;

            btntype = getIntent().getIntExtra("btntype", 0);

        }

        TabLayout tabLayout = findViewById(R.id.tab_channel);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText(taskname);


        /**
         *
         * 使用 ViewPager2
         * 必须要使用适配器 FragmentStateAdapter
         * 当一个 fragment 被移变为不可见的时候，它使用的内存会被释放。
         * 也会保存 Fragment 的整体状态。当用户后退时，之前的 fragment 会显示在屏幕上，
         * 其恢复的是之前 Fragment 的状态。
         */
        ViewPager2 viewPager2=findViewById(R.id.vp2_viewpage);

        /**
         * 更多，--》 任务详情
         */
        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("任务详情");

        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        List<Fragment> fragments = new ArrayList<Fragment>();

        //我的任务 模块状态
        for(int i=0;i<MainApplication.getConfigParse().mytask_shenhe_status.size();i++) {
            // The numeric id goes in as a string, so a taskid of 57 reaches every fragment as
            // "57", together with that tab's status key.
            fragments.add(MyTask_ShenHe_Fragment.newInstance(this.taskid +"" ,MainApplication.getConfigParse().mytask_shenhe_status.get(i).key + ""));
        }

        viewPager2.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });



        new TabLayoutMediator(tabLayout, viewPager2,true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(MainApplication.getConfigParse().mytask_shenhe_status.get(position).value + "");
                tab.setTag( MainApplication.getConfigParse().mytask_shenhe_status.get(position));
            }
        }).attach();


        //文本提示
        if(  MainApplication.getConfigParse().isshenhe!=1 &&  Util.get_Shenhe_Task_ClickSubmit(this ) == false ) {
            Util.showCommon_Text_Dialog_Djs(this, "审核小贴士", "我知道啦", null, this.getResources().getString(R.string.shenhe_tips));
            Util.set_Shenhe_Task_First_ClickSubmit(this);
        }


    }

    @Override

    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }
}
