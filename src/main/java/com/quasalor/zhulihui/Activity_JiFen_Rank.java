/*
 * Shows the order-taker points leaderboard (top 100) in two tabs, this week and last week, each a
 * Fragment_JiFen_Rank page in a ViewPager2 tied to a TabLayout. The kvs list supplies both the key
 * passed to each fragment and the tab title, so pages and tabs are matched by index. A title-bar
 * button opens rank_prize_url in a browser view when that static field holds a non-empty value.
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
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 *
 */

public class Activity_JiFen_Rank extends AppCompatActivity {
    /**
     * Index 0 is this week (key "0") and index 1 is last week (key "1"). Reordering the entries
     * moves each page and its tab together.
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
        tv_bar_title.setText("接单人积分榜（前100名）");
        //ViewPager2设置
        ViewPager2 vp2_viewpage = findViewById(R.id.vp2_viewpage);
        KeyValue kv = new KeyValue("0", "本周排名");
        kvs.add(kv);
        KeyValue kv1 = new KeyValue("1", "上周排名");
        kvs.add(kv1);

        //设为水平模式
        vp2_viewpage.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        final List<Fragment> fragments = new ArrayList<Fragment>();
        for (int i = 0; i < kvs.size(); i++) {
            // The key is passed as a String, "0" or "1", as the page's only argument.
            Fragment_JiFen_Rank fragment =Fragment_JiFen_Rank.newInstance("" + kvs.get(i).key);
            fragments.add(fragment);
        }
        // Hands back the prebuilt instance for each position; the item count equals the size of
        // kvs, which is two.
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

        // Passing true rebuilds the tabs if the adapter's data set changes; attach() needs the
        // adapter already set above.
        new TabLayoutMediator(tab_channel, vp2_viewpage, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Tab text is the entry's value and the tag keeps the whole KeyValue for later
                // lookup of its key.
                tab.setText("" + kvs.get(position).value);
                tab.setTag(kvs.get(position));

            }
        }).attach();
        //主页标题按钮更多按钮
        TextView tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
       tv_more.setText("排名奖励");
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while the URL is null or empty.
                if(rank_prize_url!=null&&rank_prize_url.length()>0) {
                    Util.OpenBrowView(Activity_JiFen_Rank.this,"排名奖励",rank_prize_url);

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
