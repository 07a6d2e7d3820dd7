/*
 * Builds the home screen: a banner of advs, and a tab strip bound to a ViewPager2 with one
 * BlankFragment page per channel. Config reaches it through an activity-scoped HomeViewModel, and
 * each LiveData emission rebuilds banner, pages and tabs in updateUI. When the last channel has
 * type 999999, tapping its tab opens a dialog of child channels. Picking one retitles that tab and
 * makes its page reload with the child's type. Closing the dialog returns to the tab recorded in
 * tab_src.
 */
package com.quasalor.zhulihui.ui.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.ui.common.ImageAdapter;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Scoped to the activity, so the value survives this fragment's view and is shared with other
     * fragments of the same activity.
     */
    private HomeViewModel homeViewModel;

    /**
     * Rebuilt on each updateUI; the adapter's createFragment and the dialog's fallback both read
     * the current list.
     */
    List<Fragment> fragments;
    /**
     * Last tab selected other than the final one, or the picker tab after its click handler runs;
     * the dialog's close button reselects it.
     */
    TabLayout.Tab tab_src;
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        homeViewModel =
                new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        homeViewModel.getData().observe(getViewLifecycleOwner(), new Observer<GetConfigParse>() {
            @Override
            public void onChanged(GetConfigParse value) {
                updateUI(root,value);
            }
        });
        GetConfigParse getConfigParse = MainApplication.getConfigParse();
        // Seeds only when the view model is still empty, so a value that survived recreation is
        // kept; config with no advs is not pushed.
        if (homeViewModel.getData().getValue()==null&&getConfigParse!=null&&getConfigParse.advs.size()>0){
            homeViewModel.setData(getConfigParse);
        }

        return root;
    }

    /**
     * Indexes channellist of MainApplication's config by the tab's position, not the config given
     * to updateUI, so both must list channels in the same order.
     */
    private void showOtherTaskDialog(TabLayout.Tab tab, TabLayout.Tab tab_src) {
        //创建封装构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_other_task, null);
        FlexboxLayout flex = inflate.findViewById(R.id.auto_wrap_line_layout);
        ImageView tv_close = inflate.findViewById(R.id.tv_close);
        //创建dialog对象
        final AlertDialog dialog = builder.create();
        //获取dialog窗口并做设置
        Window window = dialog.getWindow();
        // Clears the default window background so only the inflated layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //点击区域外，界面不关闭
        dialog.setCancelable(false);
        //先设置一个占位视图
        dialog.setView(new EditText(getActivity()));
        //显示
        dialog.show();
        //显示之后再设置内容视图
        window.setGravity(Gravity.CENTER);
        window.setContentView(inflate);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker was opened from another tab, that tab is reselected, so closing
                // without a choice does not leave the picker tab showing.
                if(tab_src!=null&&tab!=tab_src){
                    tab_src.select();
                }
                dialog.dismiss();
            }
        });
        ArrayList<GetConfigParse.TaskItem_Pupup> totaskitems = MainApplication.getConfigParse().channellist.get(tab.getPosition()).childs;
        for (int i = 0; i < totaskitems.size(); i++) {
            GetConfigParse.TaskItem_Pupup taskItem_pupup = totaskitems.get(i);
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_tasktype_other, null);
            tv.setText(taskItem_pupup.taskname);
            if(taskItem_pupup.ishot==1){
                // The hot icon goes on the right of the text, since the fourth argument slot is
                // unused.
                tv.setCompoundDrawablesWithIntrinsicBounds(null,null,getActivity().getResources().getDrawable(R.mipmap.hot),null);
            }
            tv.setTag(taskItem_pupup);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetConfigParse.TaskItem_Pupup tag = (GetConfigParse.TaskItem_Pupup) v.getTag();
                    // The appended mark and the replaced tag leave the tab showing the chosen
                    // child instead of the channel.
                    tab.setText(tag.taskname+"▼");
                    tab.setTag(tag);
                    // The cast holds because updateUI creates every page as a BlankFragment. A page
                    // the pager restored (tag "f" + position) stands in for the list's instance.
                    Fragment shown = getChildFragmentManager().findFragmentByTag("f" + tab.getPosition());
                    BlankFragment fg = (BlankFragment)(shown != null ? shown : fragments.get(tab.getPosition()));
                    // The page reloads with the child's type rather than the channel's.
                    fg.updateList(tag.type);
                    dialog.dismiss();

                }
            });
            FlexboxLayout.LayoutParams lp=new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Margins of 6dp left and right and 16dp on top, converted to pixels by Util.dip2px;
            // bottom is 0.
            lp.setMargins(Util.dip2px(getActivity(),6),Util.dip2px(getActivity(),16),Util.dip2px(getActivity(),6),0);
            tv.setLayoutParams(lp);
            flex.addView(tv);
        }
    }

    /**
     * Called for every LiveData emission, so a new config rebuilds the banner, page list, adapter
     * and tab bindings from scratch.
     */
    public void updateUI(View root,GetConfigParse getConfigParse){
        Banner banner = root.findViewById(R.id.banner);
        // Ties banner start and stop to this fragment's lifecycle.
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new ImageAdapter(getConfigParse.advs))
                .setIndicator(new CircleIndicator(getContext()))
                .start();
        ViewPager2 vp2 = (ViewPager2)root.findViewById(R.id.vp2_viewpage);
        TabLayout tab_channel = (TabLayout)root.findViewById(R.id.tab_channel);
        vp2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // A fresh list per call; createFragment reads the field when invoked, so it sees this
        // list.
        fragments = new ArrayList<>();
        for (int i = 0; i < getConfigParse.channellist.size(); i++) {
            fragments.add(BlankFragment.newInstance(""+getConfigParse.channellist.get(i).type));
        }
        // Built with this fragment, so pages live in the child fragment manager under tags "f"
        // plus position, which the dialog's lookup relies on.
        FragmentStateAdapter fragmentStateAdapter = new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        };
        vp2.setAdapter(fragmentStateAdapter);
        tab_channel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The last tab never updates tab_src; with 4 tabs, selecting positions 0 to 2
                // records them, while selecting 3 leaves the earlier one.
                if(tab.getPosition()!=tab_channel.getTabCount()-1){
                    tab_src = tab;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The true flag makes the mediator rebuild the tabs when the adapter's data changes,
        // calling onConfigureTab again per position.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tab_channel, vp2,true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(""+getConfigParse.channellist.get(position).taskname);
                tab.setTag(getConfigParse.channellist.get(position));
                // Only the final channel with type 999999 gets the picker click handler; every
                // other tab behaves normally.
                if(getConfigParse.channellist.size()-1==position&&getConfigParse.channellist.get(position).type==999999){
                    tab.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old tab_src is passed before being overwritten, so close can
                            // return there; afterwards reopening from this tab finds tab equal to
                            // tab_src and stays put.
                            showOtherTaskDialog(tab, tab_src);
                            tab_src =tab;
                        }
                    });
                }
            }
        });
        // Must follow setAdapter, since attaching to a ViewPager2 without an adapter throws
        // IllegalStateException.
        tabLayoutMediator.attach();
    }

}
