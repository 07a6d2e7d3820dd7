/*
 * Shows the user's posted tasks as one tab per entry of the config's mytask_status list, and each
 * tab hosts a MyTaskFragment built from that entry's key. onCreate builds the pager and tabs, and
 * while the tabs are attached it stores a hidden badge for each status key in badgeDrawableMap.
 * onCreate then calls get_num_daishenhe, whose server reply shows counts on the badges of the
 * first two status entries. When the config's isshenhe flag is 1, the title text changes and the
 * usage-help link is hidden.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.my.Get_MyTask_Num_Daishenhe_Parse;
import com.quasalor.zhulihui.ui.my.MyPostTask;
import com.quasalor.zhulihui.ui.my.MyTaskFragment;
import com.quasalor.zhulihui.ui.my.MyTaskViewModel;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_MyTask extends AppCompatActivity {

    MyTaskViewModel myTaskViewModel;
    /**
     * Filled while TabLayoutMediator.attach() configures each tab, keyed by status key. A
     * duplicate key keeps only the last tab's badge. get_num_daishenhe reads the entries for
     * statuses 0 and 1, so it depends on attach() having run first.
     */
    public HashMap<String , BadgeDrawable> badgeDrawableMap = new HashMap<>();



    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);


    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);


    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick(View v){

        finish();


    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mytask);


        TabLayout tabLayout = findViewById(R.id.tab_channel);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);




        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的任务");
        if(MainApplication.getConfigParse().isshenhe == 1 ){
            tv_bar_title.setText("我的求帮");
        }

        /**
         *
         * ViewPager2
         * 定义我的任务状态的fragment
         */
        ViewPager2 viewPager2=findViewById(R.id.vp2_viewpage);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        List<Fragment> fragments = new ArrayList<Fragment>();
        // Fragments are created up front, one per status entry, so a fragment's index matches the
        // index of its entry in mytask_status.
        for(int i=0;i<MainApplication.getConfigParse().mytask_status.size();i++) {
            fragments.add(MyTaskFragment.newInstance(MainApplication.getConfigParse().mytask_status.get(i).key + ""));
        }
        // The adapter hands back the prebuilt fragment for each position, so page N, tab N and
        // mytask_status entry N all refer to the same status.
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

        // attach() creates one tab per adapter item and calls onConfigureTab with that position.
        // The true argument makes the tabs rebuild when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager2,true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(MainApplication.getConfigParse().mytask_status.get(position).value + "");
                tab.setTag(  MainApplication.getConfigParse().mytask_status.get(position));


                // Each badge starts hidden in red and waits for the count reply to show a number.
                BadgeDrawable badgeDrawable= tab.getOrCreateBadge();
                badgeDrawable.setBackgroundColor(Color.parseColor("#FA3C3F"));
                badgeDrawable.setVisible(false);

                badgeDrawableMap.put(MainApplication.getConfigParse().mytask_status.get(position).key , badgeDrawable);



            }
        }).attach();





        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("使用说明");
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Util.OpenBrowView(Activity_MyTask.this ,"使用说明",MainApplication.getConfigParse().taskshuoming_url );




            }
        });
        // Runs after the click listener is set, so with isshenhe equal to 1 the help link exists
        // but is never visible.
        if(MainApplication.getConfigParse().isshenhe == 1 ){
            tv_more.setVisibility(View.GONE);
        }



        Util.setTRANSLUCENT_STATUS(this );


        //实例化ViewModelProvider,获取传递过来的对象
        myTaskViewModel = new ViewModelProvider(this).get(MyTaskViewModel.class);
        myTaskViewModel.getData().observe(this, new Observer<List<MyPostTask>>() {
            @Override

            public void onChanged(List<MyPostTask> s) {

            }
        });





        // Called last, after attach() has filled badgeDrawableMap, because the reply looks badges
        // up in that map.
        get_num_daishenhe();



    }

    /**
     * Posts an empty parameter map to get_mytask_daishenhe_num.php and gets back a
     * Get_MyTask_Num_Daishenhe_Parse. num_doing goes to the badge of the first status entry and
     * num_finish to the second. For example, num_doing 3 shows "3", while num_finish 0 clears the
     * number and hides that badge. The config list needs at least two entries for this to work.
     */
    private void get_num_daishenhe(){
        HashMap<String , String > post_vars = new HashMap<String , String >() ;
        new NetWorkReQuest(this, new NetWorkCalback(){
            @Override
            public void uicallback(Object obj) {
                // A reply that arrives while the activity is finishing is ignored, so the badges
                // are left untouched.
                if(isFinishing()) return ;

                Get_MyTask_Num_Daishenhe_Parse getMytaskNumDaishenheParse = (Get_MyTask_Num_Daishenhe_Parse)obj ;
                BadgeDrawable badgeDrawable = badgeDrawableMap.get(MainApplication.getConfigParse().mytask_status.get(0).key);
                if(getMytaskNumDaishenheParse.num_doing>0) {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(getMytaskNumDaishenheParse.num_doing);
                }else{
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }

                BadgeDrawable badgeDrawable_daiqueren = badgeDrawableMap.get(MainApplication.getConfigParse().mytask_status.get(1).key);
                if(getMytaskNumDaishenheParse.num_finish>0) {
                    badgeDrawable_daiqueren.setVisible(true);
                    badgeDrawable_daiqueren.setNumber(getMytaskNumDaishenheParse.num_finish);
                }else{
                    badgeDrawable_daiqueren.clearNumber();
                    badgeDrawable_daiqueren.setVisible(false);
                }

            }
        } , Get_MyTask_Num_Daishenhe_Parse.class).setBusiUrl("get_mytask_daishenhe_num.php").setParas(post_vars).iExcute() ;
    }

    @Override

    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }
}
