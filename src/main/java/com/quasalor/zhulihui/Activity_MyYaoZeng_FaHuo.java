/*
 * Shows a tabbed screen for one cm_id. cm_id and product_name come from saved state when the
 * activity is recreated, otherwise from the launching Intent, and product_name becomes the bar
 * title. onCreate builds one My_YaoZeng_ShenHe_Fragment per entry of the config list
 * my_yaozeng_shenhe_status and hosts them in a ViewPager2. A TabLayoutMediator labels the tabs
 * from that same list and gives each tab a hidden badge, which it stores in badgeDrawableMap under
 * the entry's key. The fragment positions and the tab positions both index that one list, so the
 * two stay aligned only while the list is unchanged.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.kashi.Get_My_YaoZeng_Daichuli_Num_Parse;
import com.quasalor.zhulihui.ui.kashi.My_YaoZeng_ShenHe_Fragment;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_MyYaoZeng_FaHuo extends AppCompatActivity {

    /**
     * Shown as the bar title and saved across recreation together with cm_id.
     */
    public String product_name="";
    public int cm_id;
    /**
     * Maps a status key to its tab's badge. It is filled only inside onConfigureTab while
     * mediator.attach() runs, so it is empty before that. A later put with the same key replaces
     * the earlier badge.
     */
    public HashMap<String, BadgeDrawable> badgeDrawableMap=new HashMap<>();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Both values are saved under the same keys that onCreate reads, so a recreated screen
        // rebuilds with the same title and fragments.
        outState.putInt("cm_id", cm_id);
        outState.putString("product_name",product_name);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate has already read these keys from the same bundle, so it only
        // reassigns the fields. The title and fragments built in onCreate are not changed here.
        product_name = savedInstanceState.getString("product_name");
        cm_id = savedInstanceState.getInt("cm_id");
    }

    public void onBackClick(View view) {
        finish();
    }
    public void onMoreClick(View view)
    {
        // Opens Activity_DoXiaDing and passes only cm_id, under the "cm_id" extra.
        Intent intent = new Intent();
        intent.setClass(Activity_MyYaoZeng_FaHuo.this, Activity_DoXiaDing.class);
        intent.putExtra("cm_id", cm_id);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydotask);
        Util.setTRANSLUCENT_STATUS(this);

        // Saved state takes priority over the Intent. With no "cm_id" extra, cm_id falls back to
        // 0.
        if(savedInstanceState!=null)
        {
            product_name = savedInstanceState.getString("product_name");
            cm_id = savedInstanceState.getInt("cm_id");
        }
        else
        {
            product_name = getIntent().getStringExtra("product_name");
            cm_id = getIntent().getIntExtra("cm_id", 0);
        }

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_channel);
        // Fixed mode with fill gravity spreads the tabs evenly across the width with no scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText(product_name);

        ViewPager2 mViewPager2 = (ViewPager2) findViewById(R.id.vp2_viewpage);//ViewPager2也是使用viewpager
        TextView tv_more=(TextView)findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("货品详情");

        mViewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);


        // All fragments are created up front. For example, with three status entries, positions 0
        // to 2 get newInstance(""+cm_id, key i), with both arguments turned into strings by
        // concatenation.
        List<Fragment> fragments = new ArrayList<>();

        for(int i=0;i< MainApplication.getConfigParse().my_yaozeng_shenhe_status.size();i++)
        {
            fragments.add( My_YaoZeng_ShenHe_Fragment.newInstance(""+cm_id,""+MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(i).key));
        }

        // The adapter hands back the prebuilt instances instead of creating new ones, and its item
        // count equals the number of status entries.
        FragmentStateAdapter mAdapter = new FragmentStateAdapter(this) {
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
        mViewPager2.setAdapter(mAdapter);
        // The third argument, true, is autoRefresh, so the mediator reconfigures the tabs whenever
        // the adapter's data changes.
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() { //将ViewPager2 和 TabLayout 联动
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The tab text is the entry's value and the tag is the whole entry, so a tab maps
                // back to the same entry whose key its fragment received.
                tab.setText(""+ MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(position).value);//设置tab显示内容
                tab.setTag(MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(position));//tag中放的是当前页面的编码、名称
                // The badge is created hidden. Code that looks it up by key in badgeDrawableMap
                // decides when to show it.
                BadgeDrawable badgeDrawable = tab.getOrCreateBadge();
                badgeDrawable.setBackgroundColor( Color.parseColor("#FA3C3F"));
                badgeDrawable.setVisible(false);
                badgeDrawableMap.put(MainApplication.getConfigParse().my_yaozeng_shenhe_status.get(position).key,badgeDrawable);
            }
        });
        // attach() fills the tabs, which calls onConfigureTab once per position and populates
        // badgeDrawableMap.
        mediator.attach();
    }



    private void get_num_dachuli()
    {
        HashMap<String, String> paras = new HashMap<>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                if(Activity_MyYaoZeng_FaHuo.this.isFinishing()) return;
                Get_My_YaoZeng_Daichuli_Num_Parse prc=(Get_My_YaoZeng_Daichuli_Num_Parse)result;

                BadgeDrawable badgeDrawable=badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_status.get(0).key);
                if(prc.num_daijiaohuo>0)
                {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(prc.num_daijiaohuo);
                }
                else
                {
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }
                BadgeDrawable badgeDrawable1=badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_status.get(3).key);
                if(prc.num_jushoudan>0)
                {
                    badgeDrawable1.setVisible(true);
                    badgeDrawable1.setNumber(prc.num_jushoudan);
                }
                else
                {
                    badgeDrawable1.clearNumber();
                    badgeDrawable1.setVisible(false);
                }
            }
        }, Get_My_YaoZeng_Daichuli_Num_Parse.class)
                .setBusiUrl("get_my_yaozeng_daichuli_num.php")
                .setParas(paras)
                .iExcute();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
