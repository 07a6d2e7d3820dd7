/*
 * Builds a tabbed pager with one DoMyTaskFragment per entry of the config's mydotask_status list,
 * and labels each tab from that same list. Pages and tabs are both indexed by position in that
 * list, so their order always matches. After the pager is wired, one request to
 * get_dotask_finish_num.php fills the header's tv_more view with a finished count in red.
 * finishnum is carried across recreation through the saved-state bundle.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.text.Html;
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
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.my.DoMyTaskFragment;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Activity_MyDoTask extends AppCompatActivity {
    TextView tv_more;
    /**
     * Written and read under the key "finishnum"; both instance-state methods must use the same
     * key or the value comes back as 0.
     */
    int finishnum = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("finishnum", finishnum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        finishnum = savedInstanceState.getInt("finishnum");

    }

    public void onMoreClick(View view) {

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
        tv_bar_title.setText("我的接单");
        ViewPager2 mViewPager = findViewById(R.id.vp2_viewpage);
        tv_more = findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        // Left empty so nothing shows in the header until the count request answers.
        tv_more.setText("");
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        final List<Fragment> fragments = new ArrayList<>();

        // One page per status entry, given the entry's key as a string; page i lines up with tab i
        // set up in onConfigureTab below.
        for (int i = 0; i < MainApplication.getConfigParse().mydotask_status.size(); i++) {
            fragments.add(DoMyTaskFragment.newInstance("" + MainApplication.getConfigParse().mydotask_status.get(i).key));
        }

        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(this) {

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Hands back the instances built above rather than making new ones, so the list is
                // the only source of pages.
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
                // Label and tag come from the same list index as the page, so tab n and page n
                // describe the same status.
                tab.setText("" + MainApplication.getConfigParse().mydotask_status.get(position).value);
                tab.setTag(MainApplication.getConfigParse().mydotask_status.get(position));
            }
        }).attach();
        // No parameters are added for this request.
        HashMap<String, String> paras = new HashMap<>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object result) {
                // The reply can arrive after the user has left; updating a finishing activity is
                // skipped.
                if (isFinishing()) return;
                CheckInJindouParse parse = (CheckInJindouParse) result;
                // With dotask_finish_num 3 this gives 已完成<font color="#ff0000">(3), which
                // Html.fromHtml renders with "(3)" in red.
                String finishnum_str = String.format("已完成" + "<font color=\"#ff0000\">%s", "(" + parse.dotask_finish_num + ")");
                tv_more.setText(Html.fromHtml(finishnum_str));
            }
        }, CheckInJindouParse.class).setBusiUrl("get_dotask_finish_num.php").setParas(paras).iExcute();


    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
