/*
 * Builds a two-tab screen of invite records: a ViewPager2 whose adapter creates one fragment per
 * entry of TABS, and a TabLayout bound to that pager by TabLayoutMediator so that tapping a tab
 * and swiping a page stay in step. onBackClick, wired from the layout, only finishes the activity.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.ui.jitui.Chilren_JieDan_Fragment;
import com.quasalor.zhulihui.ui.jitui.InviteCode_Bind_Fragment;
import com.quasalor.zhulihui.util.Util;

/**
 * Invite records: the friends who used my invite code, and what their tasks earned me.
 */
public class Activity_Invite_MingXi extends AppCompatActivity {
    /**
     * Tab titles. Their count is the adapter's page count and the tab position indexes them, so
     * adding a title needs a matching page in createFragment.
     */
    private static final String[] TABS = {"邀请的好友", "好友接单奖励"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);
        Util.setTRANSLUCENT_STATUS(this);
        ((TextView) findViewById(R.id.tv_bar_title)).setText("邀请记录");
        TabLayout tabLayout = findViewById(R.id.tab_channel);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        ViewPager2 viewPager = findViewById(R.id.vp2_viewpage);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 gets InviteCode_Bind_Fragment and any other position gets
                // Chilren_JieDan_Fragment, so a third title would show that second fragment twice.
                return position == 0 ? InviteCode_Bind_Fragment.newInstance() : Chilren_JieDan_Fragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return TABS.length;
            }
        });
        // With autoRefresh true, the tabs are rebuilt when the adapter reports changes. attach()
        // needs the adapter already set on the pager, otherwise it throws IllegalStateException.
        new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> tab.setText(TABS[position])).attach();
    }

    public void onBackClick(View view) {
        finish();
    }
}
