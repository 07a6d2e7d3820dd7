/*
 * Builds the card screen: a banner of the config's advs_card images and a ViewPager2 with one
 * Blank_CardFragment page per channellist_card entry, for that entry's card_type.
 * TabLayoutMediator links the pages to tabs labeled by card_name. The last tab opens a dialog of
 * that entry's childs; picking one relabels the tab and calls updateList on its page with the
 * child's card_type. tab_src holds the tab to return to when the dialog is closed without a
 * choice. Tabs, pages and config entries all share one index.
 */
package com.quasalor.zhulihui.ui.kashi;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.ui.common.ImageAdapter;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class KaiShiFragment extends Fragment {
    /**
     * Pages built once per view creation, indexed like channellist_card; createFragment hands out
     * these instances.
     */
    List<Fragment>fragments;
    /**
     * The last tab selected other than the final one, or the final tab after it was clicked;
     * passed to the dialog as the tab to fall back to.
     */
    TabLayout.Tab tab_src;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GetConfigParse s = MainApplication.getConfigParse();
        View root = inflater.inflate(R.layout.fragment_kashi, container, false);
        Banner banner=root.findViewById(R.id.banner);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new ImageAdapter( s.advs_card))
                .setIndicator(new CircleIndicator(getContext()))
                .start();
        ViewPager2 viewPager = root.findViewById(R.id.vp2_viewpage);
        TabLayout tab_channel = root.findViewById(R.id.tab_channel);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        fragments=new ArrayList<>();
        // Each page gets its entry's card_type as text (3 becomes "3"), which Blank_CardFragment
        // reads back.
        for(int i=0;i<s.channellist_card.size();i++)
           fragments.add( Blank_CardFragment.newInstance(""+s.channellist_card.get(i).card_type));
        // getItemId is not overridden, so each page's id, and hence its tag "f" plus the id, is
        // its position.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }
        });


        tab_channel.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the final tab is not recorded, so tab_src keeps the tab that was shown
                // before it.
                if(tab.getPosition()!=tab_channel.getTabCount()-1){
                    tab_src=tab;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // With autoRefresh set to true, tabs are rebuilt when the adapter's data changes; each
        // tab's tag holds its config entry.
        new TabLayoutMediator(tab_channel, viewPager, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(""+s.channellist_card.get(position).card_name);
                tab.setTag(s.channellist_card.get(position));
                // Only the final tab gets the dialog click handler.
                if(s.channellist_card.size()-1==position)
                {
                    tab.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old tab_src is passed before the field is set to this tab. For
                            // example, with tab 1 recorded, closing the dialog returns to tab 1. A
                            // later click, with no other tab selected in between, passes the final
                            // tab itself, so closing leaves it selected.
                            showOtherTaskDialog(tab,tab_src);
                            tab_src=tab;
                        }
                    });
                }
            }
        }).attach();



        return root;
    }
    private void showOtherTaskDialog(final TabLayout.Tab tab,final TabLayout.Tab tab_src){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.dialog_other_task,null);//获取自定义布局

        TextView tv_fenlei_name = (TextView) view.findViewById(R.id.tv_fenlei_name);
        tv_fenlei_name.setText("选择货品类型");

        FlexboxLayout auto_wrap_line_layout=(FlexboxLayout)view.findViewById(R.id.auto_wrap_line_layout);

        ImageView tv_close=(ImageView) view.findViewById(R.id.tv_close);
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside touches do not cancel the dialog, so only the close icon or a choice
        // dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.setView(new EditText(getActivity()));
        alertDialog.show();
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // The custom layout replaces the window content after show(), so the EditText set above is
        // not what the dialog displays.
        alertDialog.getWindow().setContentView(view);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a choice reselects the remembered tab, unless there is none or
                // it is this tab.
                if(tab_src!=null&&tab!=tab_src)
                {
                    tab_src.select();
                }
                alertDialog.dismiss();
            }
        });
       // Options come from the config entry at this tab's position; each becomes one TextView
       // added to the flex layout.
       ArrayList<GetConfigParse.CardItem_Pupup> list_childs= MainApplication.getConfigParse().channellist_card.get(tab.getPosition()).childs;
        for(int i=0;i<list_childs.size();i++){
            final GetConfigParse.CardItem_Pupup cardItem_pupup=list_childs.get(i);
            TextView tv_fenlei=(TextView) LayoutInflater.from(getActivity()).inflate(R.layout.textview_tasktype_other,null);
            tv_fenlei.setText(cardItem_pupup.card_name);
            // An ishot of 1 adds the hot icon to the right of the label.
            if(cardItem_pupup.ishot==1){
                tv_fenlei.setCompoundDrawablesWithIntrinsicBounds(null,null,getActivity().getResources().getDrawable(R.mipmap.hot),null);
            }
            tv_fenlei.setTag(cardItem_pupup);

            tv_fenlei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetConfigParse.CardItem_Pupup card=(GetConfigParse.CardItem_Pupup)v.getTag();
                    // The chosen child's name, with "▼" appended, and its config entry replace the
                    // tab's label and tag.
                    tab.setText(card.card_name+"▼");
                    tab.setTag(card);
                    // This cast relies on fragments holding only Blank_CardFragment, at the tab's
                    // position. A page the pager restored (tag "f" + position) stands in its place.
                    Fragment shown = getChildFragmentManager().findFragmentByTag("f" + tab.getPosition());
                    Blank_CardFragment fragment = (Blank_CardFragment)(shown != null ? shown : fragments.get(tab.getPosition()));
                    // updateList resets that page's cursor, stores the child's card_type and loads
                    // its first page.
                    fragment.updateList(card.card_type);
                    alertDialog.dismiss();
                }
            });
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each option gets a margin of 6 on both sides and 16 above, both converted with
            // Util.dip2px.
            int margin = Util.dip2px(getActivity(),6);
            int margin_top = Util.dip2px(getActivity(),16);
            params.setMargins(margin, margin_top ,margin, 0);

            tv_fenlei.setLayoutParams(params);
            auto_wrap_line_layout.addView(tv_fenlei);
        }
    }
}
