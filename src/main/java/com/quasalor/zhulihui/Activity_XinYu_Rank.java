/*
 * Shows xinyu rank lists in two swipeable tabs. Each entry in kvs pairs a key, "0" or "1", with a
 * tab label. Each key builds one Fragment_XinYu_Rank page, and the TabLayoutMediator labels the
 * tabs from the same list, so tab order matches page order. The top-bar button opens
 * rank_prize_url in a browser view when it is set.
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

public class Activity_XinYu_Rank extends AppCompatActivity {
    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
    }
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }
    public void onBackClick(View view) {
        finish();
    }
    /**
     * The key/label pairs drive both the pages and the tabs. Index p is the page position and the
     * tab position.
     */
    ArrayList<KeyValue>  kvs=new ArrayList<KeyValue>();
    /**
     * Static and public, and only read in this class. If it is null or empty, the button click
     * does nothing.
     */
    public static String rank_prize_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);
        TabLayout tab_channel = (TabLayout) findViewById(R.id.tab_channel);
        tab_channel.setTabMode(TabLayout.MODE_FIXED);
        tab_channel.setTabGravity(TabLayout.GRAVITY_CENTER);

        TextView tv_bar_title= (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("任务主信誉榜（前100名）");
        ViewPager2 vp2_viewpage = (ViewPager2) findViewById(R.id.vp2_viewpage);

        kvs.add(new KeyValue("0", "本周排名"));
        kvs.add(new KeyValue("1", "上周排名"));

        vp2_viewpage.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Every page fragment is built up front. createFragment hands back these stored instances
        // by position.
        final List<Fragment> fragments = new ArrayList<>();
        for (int p=0; p<kvs.size(); p++)  {
            fragments.add(Fragment_XinYu_Rank.newInstance(""+kvs.get(p).key));
        }

        FragmentStateAdapter adp= new FragmentStateAdapter(this) {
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
        vp2_viewpage.setAdapter(adp);
        //将ViewPager2和TabLayout关联
        new TabLayoutMediator(tab_channel, vp2_viewpage, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(""+kvs.get(position).value);
                // The tag keeps the whole KeyValue, so the key is reachable from the tab.
                tab.setTag(kvs.get(position));
            }
        }).attach();

        TextView tv_more = (TextView)findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("排名奖励");
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rank_prize_url != null && rank_prize_url.length()>0) {
                    Util.OpenBrowView(Activity_XinYu_Rank.this, "排名奖励", rank_prize_url);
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
