/*
 * Hosts two ranking tabs for grabbing red envelopes, today's and yesterday's, each a
 * Fragment_Hongbao_Rank page in a ViewPager2 linked to a TabLayout. The kvs list drives both
 * sides: its keys become the fragments' arguments and its values become the tab titles, so the
 * same index picks a page and its tab. A title-bar button opens rank_prize_url in a browser view
 * when that static field holds a non-empty value.
 */
package com.quasalor.zhulihui;

import android.graphics.Color;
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
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.ui.hongbao.Fragment_Hongbao_Rank;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 *
 */

public class Activity_HongBao_Qiang_Rank extends AppCompatActivity {
    /**
     * Order matters: index 0 is today (key "0") and index 1 is yesterday (key "1"). Both the
     * fragment list and the tab titles are read by that index.
     */
    ArrayList<KeyValue> kvs = new ArrayList<KeyValue>();
    //排名奖励
    public static String rank_prize_url;
    //变量序列化
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //变量恢复
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    //返回按钮
    public void onBackClick(View view) {
        finish();
    }

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);
        //建立tab_layout
        TabLayout tab_channel = findViewById(R.id.tab_channel);
        tab_channel.setTabMode(TabLayout.MODE_FIXED);
        tab_channel.setTabGravity(TabLayout.GRAVITY_CENTER);
        //标题
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("抢红包排名");
        //ViewPager2设置
        ViewPager2 vp2_viewpage = findViewById(R.id.vp2_viewpage);
        KeyValue kv = new KeyValue("0", "今日排名");
        kvs.add(kv);
        KeyValue kv1 = new KeyValue("1", "昨日排名");
        kvs.add(kv1);

        //设为水平模式
        vp2_viewpage.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        final List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < kvs.size(); i++) {
            // The key is turned into a String with "" + so each page receives "0" or "1".
            Fragment_Hongbao_Rank fragment =Fragment_Hongbao_Rank.newInstance("" + kvs.get(i).key);
            fragments.add(fragment);
        }
        // createFragment returns the instance built in the loop above for that position rather
        // than making a new one, and getItemCount equals the number of kvs entries, two here.
        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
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
        vp2_viewpage.setAdapter(adapter);

        // Passing true asks the mediator to rebuild the tabs when the adapter's data changes.
        // attach() must come after setAdapter, because the mediator reads the adapter when it
        // attaches.
        new TabLayoutMediator(tab_channel, vp2_viewpage, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab text comes from the value of the entry and the tag holds the whole KeyValue,
                // so a tab's key can be read back from its tag.
                tab.setText("" + kvs.get(position).value);
                tab.setTag(kvs.get(position));
            }
        }).attach();
        //主页标题按钮更多按钮
        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("排名奖励");
        tv_more.setTextColor(Color.parseColor("#FA3C3F"));
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while the URL is null or empty.
                if(rank_prize_url!=null&&rank_prize_url.length()>0) {
                    Util.OpenBrowView(Activity_HongBao_Qiang_Rank.this,"排名奖励",rank_prize_url);

                }
            }
        });
        Util.setTRANSLUCENT_STATUS(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


}
