/*
 * Feeds Adv items to a youth banner: each page is a full-size, center-cropped ImageView that Glide
 * loads from NetWorkReQuest.host plus the item's pic path. A tap routes by the item's url, where
 * http links open through Util.OpenBrowView and the prefixes qhb, xinyujifen and taskdetail start
 * in-app activities. The context for those activities is captured when a holder is created and
 * kept in con, which the click handlers rely on.
 */
package com.quasalor.zhulihui.ui.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quasalor.zhulihui.Activity_DoTask;
import com.quasalor.zhulihui.Activity_HongBao;
import com.quasalor.zhulihui.Activity_XinYu_JiFen;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.home.data.Adv;
import com.quasalor.zhulihui.util.Util;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<Adv, ImageAdapter.BannerViewHolder> {
/**
 * Set in onCreateHolder; a page is bound only after its holder was created, so it is set before
 * any click handler can use it.
 */
Context con;
    public ImageAdapter(List<Adv> mDatas) {

        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        con = parent.getContext();
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, final Adv data, int position, int size) {
        // Only a pic ending in lowercase gif is loaded as an animated GIF; every other path goes
        // through Glide's default decode.
        if (data.pic.endsWith("gif")) {
            Glide.with(holder.imageView.getContext())
                    .asGif()
                    .load(NetWorkReQuest.host + data.pic)
                    .into(holder.imageView);
        } else {
            Glide.with(holder.imageView.getContext())
                    .load(NetWorkReQuest.host + data.pic)
                    .into(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The http prefix also matches https links.
                if (data.url != null && data.url.length() > 0 && data.url.startsWith("http")) {
                    Util.OpenBrowView(holder.itemView.getContext(), data.title, data.url);
                } else {
                    // These are separate ifs, but none of the three prefixes begins another, so at
                    // most one activity starts; a null, empty or unmatched url does nothing.
                    if (data.url != null && data.url.length() > 0 && data.url.startsWith("qhb")) {
                        Intent newintent = new Intent(con, Activity_HongBao.class);
                        con.startActivity(newintent);
                    }
                    if (data.url != null && data.url.length() > 0 && data.url.startsWith("xinyujifen")) {
                        Intent newintent = new Intent(con, Activity_XinYu_JiFen.class);
                        con.startActivity(newintent);
                    }

                    if (data.url != null && data.url.length() > 0 && data.url.startsWith("taskdetail")) {
                        // The task id is the text after the first comma: taskdetail,42 gives
                        // urls[1] = 42 and opens the task screen with taskid 42.
                        String[] urls = data.url.split(",");
                        Intent newintent = new Intent();
                        newintent.setClass(con, Activity_DoTask.class);
                        newintent.putExtra("taskid", Integer.parseInt(urls[1]));
                        newintent.putExtra("btntype", 0);//可抢单
                        con.startActivity(newintent);
                    }
                }

            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}
