/*
 * Builds a tabbed pager over the config's my_shouzheng_status list, with one My_ShouZeng_Fragment
 * per entry and a tab label taken from the same index. Each tab gets a red badge that starts
 * hidden. Each badge is stored in badgeDrawableMap under its status key as the mediator configures
 * the tabs. After attach, get_num_daichuli asks get_my_shouzeng_daichuli_num.php for a pending
 * count and shows it on the badge of the second status entry. The screen reuses the
 * activity_mydotask layout.
 */
package com.quasalor.zhulihui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.kashi.My_ShouZeng_Fragment;
import com.quasalor.zhulihui.ui.my.Get_MyTask_Num_Daishenhe_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_MyShouZeng extends AppCompatActivity {
    /**
     * Maps each status key to its tab's badge. onConfigureTab fills it and the count reply reads
     * it; a repeated key keeps only the last tab's badge.
     */
    public HashMap<String, BadgeDrawable> badgeDrawableMap = new HashMap<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydotask);
        Util.setTRANSLUCENT_STATUS(this);
        TabLayout tabLayout = findViewById(R.id.tab_channel);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我的受赠");
        ViewPager2 mViewPager = findViewById(R.id.vp2_viewpage);

        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        final List<Fragment> fragments = new ArrayList<>();

        // One page per status entry, given the entry's key as a string; page i matches tab i.
        for (int i = 0; i < MainApplication.getConfigParse().my_shouzheng_status.size(); i++) {
            fragments.add(My_ShouZeng_Fragment.newInstance("" + MainApplication.getConfigParse().my_shouzheng_status.get(i).key));
        }

        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        };

        mViewPager.setAdapter(fragmentStateAdapter);
        new TabLayoutMediator(tabLayout, mViewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText("" + MainApplication.getConfigParse().my_shouzheng_status.get(position).value);
                tab.setTag(MainApplication.getConfigParse().my_shouzheng_status.get(position));

                // Every badge starts hidden with a red background; only the count reply makes one
                // visible.
                BadgeDrawable orCreateBadge = tab.getOrCreateBadge();
                orCreateBadge.setBackgroundColor(Color.parseColor("#FA3C3F"));
                orCreateBadge.setVisible(false);
                // Keyed by status key rather than position, so the reply can find the badge with
                // the same key lookup.
                badgeDrawableMap.put(MainApplication.getConfigParse().my_shouzheng_status.get(position).key , orCreateBadge);
            }
        }).attach();

        // Runs after attach has configured the tabs, so the map already holds the badges when the
        // reply comes.
        get_num_daichuli();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void get_num_daichuli() {
        HashMap<String, String> paras = new HashMap<>();
        NetWorkReQuest iNetWorkReQuest = new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if (isFinishing()) return;
                Get_MyTask_Num_Daishenhe_Parse parse = (Get_MyTask_Num_Daishenhe_Parse) result;
                // Always reads the badge of the entry at index 1, so the status list needs at
                // least two entries.
                BadgeDrawable badgeDrawable = badgeDrawableMap.get(MainApplication.getConfigParse().my_shouzheng_status.get(1).key);

                // Example: num_doing 4 shows the badge with 4; a value of 0 or less clears the
                // number and hides it.
                if(parse.num_doing > 0){
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(parse.num_doing);
                }else {
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }
            }
        }, Get_MyTask_Num_Daishenhe_Parse.class);
        iNetWorkReQuest.setBusiUrl("get_my_shouzeng_daichuli_num.php").setParas(paras).iExcute();

    }
    public void onMoreClick(View view) {

    }
}
