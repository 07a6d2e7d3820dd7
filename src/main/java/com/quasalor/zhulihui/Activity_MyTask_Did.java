/*
 * Shows the tasks the user has taken on as one tab per entry of the config's mydotask_status list.
 * Each tab hosts a DoMyTaskFragment created with that entry's key, shows the entry's value as its
 * text and keeps the whole entry as its tag. The screen makes no network call itself and adds no
 * badges.
 */
package com.quasalor.zhulihui;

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
import com.quasalor.zhulihui.ui.my.DoMyTaskFragment;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyTask_Did extends AppCompatActivity {



    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);


    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);


    }

    public void onBackClick(View v){

        finish();


    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mydotask);



        /**
         * 顶部状态栏 透明方法
         */
        Util.setTRANSLUCENT_STATUS(this );


        // Tab mode and gravity are not set here, so the tab layout keeps whatever the layout file
        // gives it.
        TabLayout tabLayout = findViewById(R.id.tab_channel);


        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的接单");


        /**
         *
         * ViewPager2
         * Fragment适配器
         */
        ViewPager2 viewPager2=findViewById(R.id.vp2_viewpage);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        List<Fragment> fragments = new ArrayList<Fragment>();


        // The loop order fixes page order: the fragment at index i belongs to mydotask_status
        // entry i, and the tab configuration below reads labels by that same index.
        for(int i=0;i<MainApplication.getConfigParse().mydotask_status.size();i++) {
            fragments.add(DoMyTaskFragment.newInstance(MainApplication.getConfigParse().mydotask_status.get(i).key + ""));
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



        // onConfigureTab reads the same list by position, so the list has to keep its size and
        // order between the fragment loop and attach() for labels to match pages.
        new TabLayoutMediator(tabLayout, viewPager2,true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(MainApplication.getConfigParse().mydotask_status.get(position).value + "");
                tab.setTag(  MainApplication.getConfigParse().mydotask_status.get(position));



            }
        }).attach();




    }

    @Override

    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }
}
