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
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.kashi.My_YaoZeng_Fragment;
import com.quasalor.zhulihui.ui.my.Get_MyTask_Num_Daishenhe_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_My_YaoZeng extends AppCompatActivity {
    /**
     * Maps a status key to its tab badge. It is filled during mediator.attach() and read by the
     * get_num_daishenhe callback.
     */
    public HashMap<String, BadgeDrawable> badgeDrawableMap=new HashMap<>();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tab_channel);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // With fixed mode, centre gravity groups the tabs in the middle instead of stretching them
        // to fill the width.
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("我要赠的");

        ViewPager2 mViewPager2 = (ViewPager2) findViewById(R.id.vp2_viewpage);//ViewPager2也是使用viewpager

        mViewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);



        List<Fragment> fragments = new ArrayList<>();

        // One fragment per status entry, each receiving only that entry's key as a string.
        for(int i=0;i< MainApplication.getConfigParse().my_yaozeng_status.size();i++)
        {
            fragments.add( My_YaoZeng_Fragment.newInstance(""+MainApplication.getConfigParse().my_yaozeng_status.get(i).key));
        }

        // The adapter returns the prebuilt instances, and its item count equals the number of
        // status entries.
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
        // autoRefresh is true, so the tabs are reconfigured when the adapter's data changes.
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() { //将ViewPager2 和 TabLayout 联动
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The tab text is the entry's value and the tag is the whole entry, at the same
                // position as its fragment.
                tab.setText(""+ MainApplication.getConfigParse().my_yaozeng_status.get(position).value);//设置tab显示内容
                tab.setTag(MainApplication.getConfigParse().my_yaozeng_status.get(position));//tag中放的是当前页面的编码、名称
                BadgeDrawable badgeDrawable = tab.getOrCreateBadge();
                badgeDrawable.setBackgroundColor( Color.parseColor("#FA3C3F"));
                // The badge starts hidden, so the tab shows no count until the request's callback
                // sets one.
                badgeDrawable.setVisible(false);
                badgeDrawableMap.put(MainApplication.getConfigParse().my_yaozeng_status.get(position).key,badgeDrawable);
            }
        });
        mediator.attach();

        TextView tv_more=(TextView)findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("赠单说明");
        // The click opens the page at the config URL zengdan_shuoming_url, titled with the same
        // label as this button.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(Activity_My_YaoZeng.this,"赠单说明",MainApplication.getConfigParse().zengdan_shuoming_url);
            }
        });

        Util.setTRANSLUCENT_STATUS(this);

        // This is called after attach(), so badgeDrawableMap already holds the keys that the
        // callback looks up.
        get_num_daishenhe();
    }



    private void get_num_daishenhe()
    {
        // The request is sent with an empty parameter map.
        HashMap<String, String> paras = new HashMap<>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // When the activity is finishing, the callback returns without touching the
                // badges.
                if(Activity_My_YaoZeng.this.isFinishing()) return;
                Get_MyTask_Num_Daishenhe_Parse prc=(Get_MyTask_Num_Daishenhe_Parse)result;

                // The first entry's badge shows num_doing. For example, num_doing 3 makes the
                // badge visible with 3, while 0 or less clears the number and hides it.
                BadgeDrawable badgeDrawable=badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_status.get(0).key);
                if(prc.num_doing>0)
                {
                    badgeDrawable.setVisible(true);
                    badgeDrawable.setNumber(prc.num_doing);
                }
                else
                {
                    badgeDrawable.clearNumber();
                    badgeDrawable.setVisible(false);
                }
                // The second entry's badge shows num_finish under the same rule, so the status
                // list needs at least two entries here.
                BadgeDrawable badgeDrawable1=badgeDrawableMap.get(MainApplication.getConfigParse().my_yaozeng_status.get(1).key);
                if(prc.num_finish>0)
                {
                    badgeDrawable1.setVisible(true);
                    badgeDrawable1.setNumber(prc.num_finish);
                }
                else
                {
                    badgeDrawable1.clearNumber();
                    badgeDrawable1.setVisible(false);
                }
            }
        }, Get_MyTask_Num_Daishenhe_Parse.class)
                .setBusiUrl("get_my_yaozeng_daishenhe_num.php")
                .setParas(paras)
                .iExcute();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
