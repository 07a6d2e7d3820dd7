/*
 * Shows one task's detail screen, lets the user sign up for the task, and lets them submit proof
 * images for it. getTaskData (or reqDetail_Random for a random task) fetches get_task.php into
 * taskParse, resets btntype from the response, sets the step-one layout, and then calls updateUI,
 * which rebinds every view and click listener from taskParse. Picking a proof image uploads it at
 * once and stores the returned server path. submit_dotask checks those paths and the task state,
 * then send_Dotask posts to do_task.php and reloads. All the requests share the req flag, and only
 * one of getTaskData, onHideClick, reqDetail_Random or send_Dotask is meant to be in flight at a
 * time.
 */
package com.quasalor.zhulihui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.ui.home.data.GetTaskParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the current task, the step-one variant and the per-step upload state as instance fields.
 * The network callbacks below read and write these fields after the request returns, so their
 * values can change between a click and its callback.
 */
public class Activity_DoTask extends AppCompatActivity {

    /**
     * Step-one layout variant, 0 through 6. onCreate reads it first from the saved state or the
     * intent extra (default 0). Each successful load then overwrites it with
     * taskParse.step_one_btntype. A value outside 0 to 6 matches no branch, so the layout keeps
     * its earlier visibility.
     */
    int btntype;//0复制

   /**
    * Most recent get_task.php response. It is null until the first load returns, and both load
    * callbacks assign it before checking errorcode, so a failed response also replaces it. Click
    * handlers such as onHideClick and submit_dotask test it for null. updateUI and the listeners
    * it sets dereference it directly.
    */
   GetTaskParse taskParse;

    /**
     * Filled only by get_Data when its response has errorcode 0. jindou arrives as a string and is
     * parsed with Integer.parseInt.
     */
    int jindou_xh;
    int jindou;

    /**
     * Task id sent to get_task.php and to the report screen. It starts from the saved state or
     * intent (default 0), and after each successful load it becomes the server's taskid parsed to
     * int. A random load can therefore switch it to a different task.
     */
    int taskid;
    /**
     * Permissions passed to PermissionsUtils.chekPermissions each time submit_dotask gets past the
     * login and req checks.
     */
    String [] permissions=new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,};

    /**
     * Both callbacks are empty, so the outcome of the permission check has no effect on
     * submit_dotask. That method carries on with the same steps whether the permissions are
     * granted or refused.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult()
    {
        @Override
        public void passPermissons()
        {
        }

        @Override
        public void forbitPermissons()
        {
        }
    };
    
    /**
     * Only taskid and btntype survive recreation. taskParse, the picked image paths and the
     * uploaded urls are rebuilt or reset by the fresh load that onCreate starts.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("taskid", taskid);
        outState.putInt("btntype", btntype);
        super.onSaveInstanceState(outState);
    }

    /**
     * onCreate has already read these same two keys from the bundle and started a load with them.
     * This runs after onCreate and assigns the same values again.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        taskid = savedInstanceState.getInt("taskid");
        btntype= savedInstanceState.getInt("btntype");
    }

    /**
     * Opens the in-app browser on a url taken from the shared config. The title shown is the fixed
     * string passed here.
     */
    public void onFangPianClick(View v) {
        Util.OpenBrowView(this, "防诈骗协议", MainApplication.getConfigParse().fangpian_url);
    }

    public void onJiedanJiaochengClick(View v) {
        Util.OpenBrowView(this, "接单教程", MainApplication.getConfigParse().jiedanjiaocheng_url);
    }

    public void onBackClick(View v) {
       finish();
    }

    /**
     * Shows a full-screen mask over the activity the first time this screen opens.
     * Util.get_Do_Task_First returns true once the mask has been seen, and then nothing is shown.
     */
    private void showMask_start() {
        if (Util.get_Do_Task_First(this)) return;

        final Dialog mMaskDialog = new Dialog(this, R.style.dialog_style);
        View maskView = LayoutInflater.from(this).inflate(R.layout.dialog_mask_dotask_first, null);
        mMaskDialog.setContentView(maskView);
        // The dialog ignores both outside touches and the back key. A tap on the mask view itself
        // is therefore the only way to dismiss it and record that the mask was seen.
        mMaskDialog.setCanceledOnTouchOutside(false);
        mMaskDialog.setCancelable(false);

        Window window = mMaskDialog.getWindow();
        // Sets the dialog window to zero offsets and MATCH_PARENT in both directions so the mask
        // layout covers the whole screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        mMaskDialog.show();
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaskDialog.dismiss();
                Util.set_Do_Task_First_over(Activity_DoTask.this);
            }
        });
    }

    /**
     * Order matters here. btntype and taskid must be known before the btntype branches and
     * getTaskData use them. The layout is first set from the incoming btntype, then set again from
     * the server's value when the load returns. updateUI itself only runs from that callback, so
     * views stay at their layout defaults until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_task);

        Util.setTRANSLUCENT_STATUS(this);

        showMask_start();

        // A non-null bundle means the activity is being recreated. The saved values take priority
        // over the intent, which would carry the originally opened task rather than one switched
        // to by a random load.
        if (savedInstanceState!=null)
        {
            btntype= savedInstanceState.getInt("btntype");
            taskid = savedInstanceState.getInt("taskid");
        }
        else {
            btntype = getIntent().getIntExtra("btntype", 0);
            taskid = getIntent().getIntExtra("taskid", 0);
        }

        TextView title_sub=(TextView)findViewById(R.id.tv_title_sub);
        // Setting the paint flags to UNDERLINE_TEXT_FLAG replaces the existing flags with the
        // underline alone.
        title_sub.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView title= findViewById(R.id.tv_title);
        title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(Activity_DoTask.this,"任务规则，做前必看",MainApplication.getConfigParse().dotask_bikan_url);
            }
        });

        // Sets the initial step-one layout per btntype. For example, 1 hides the copy/open row
        // (cons_step_one_a) and keeps the barcode block, 3 and 4 hide the second button, and 5 and
        // 6 hide both step-one blocks and show ll_app_market. 6 also hides tv_content3 and ll_img
        // and relabels tv_content2.
        if (btntype==0)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setText("复制口令/链接");

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setText("打开APP助力");

            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        }
        else if (btntype==1)
        {
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        }
        else if (btntype==2)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setText("打开链接");

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setText("发送微信好友");

            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        }
        else if (btntype==3)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setText("复制链接/口令");

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setVisibility(View.GONE);

            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        }
        else if (btntype==4)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setText("发送微信好友");

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setVisibility(View.GONE);

            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        }
        else if (btntype==5)
        {
            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
        }
        else if (btntype==6)
        {
            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
            findViewById(R.id.tv_content3).setVisibility(View.GONE);
            findViewById(R.id.ll_img).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
            TextView tv_content_two=findViewById(R.id.tv_content2);
            tv_content_two.setText("应用名：");
        }

        // Starts the asynchronous load. The refresh listener and the other setup below run before
        // its response arrives, and updateUI runs only from the callback.
        getTaskData();

         TextView tv_refres=findViewById(R.id.tv_refres);
         tv_refres.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A tap is ignored while any request guarded by req is in flight. Otherwise
                 // reqDetail_Random replaces the shown task with a random one.
                 if (req) return;

                 reqDetail_Random();
             }
         });

        // Runs alongside getTaskData and is not gated by req, so both requests can be pending at
        // once.
        get_Data();

         // When the config's isshenhe is 1, this hides the step-one buttons, the warning, the hide
         // button and the sample image, shows the cl_shenhe section, and relabels the step
         // headers. updateUI repeats this block at its end because it rewrites these same headers
         // on every load.
         if (MainApplication.getConfigParse().isshenhe==1)
         {
             title_sub.setVisibility(View.GONE);
             findViewById(R.id.tv_warning).setVisibility(View.GONE);
             findViewById(R.id.tv_hide).setVisibility(View.INVISIBLE);
             findViewById(R.id.tv_step_one_copy).setVisibility(View.GONE);
             findViewById(R.id.tv_step_one_openapp_sendwc).setVisibility(View.GONE);
             findViewById(R.id.iv_source).setVisibility(View.GONE);

             findViewById(R.id.tv_finish_time).setVisibility(View.VISIBLE);
             findViewById(R.id.tv_contact).setVisibility(View.VISIBLE);
             findViewById(R.id.cl_shenhe).setVisibility(View.VISIBLE);

             TextView tv_step_er_content=findViewById(R.id.tv_step_er_content);
             tv_step_er_content.setText("三、上传完成验证图");
             tv_step_er_content.setTextColor(Color.RED);

             TextView tv_step_yi_content=findViewById(R.id.tv_step_yi_content);
             tv_step_yi_content.setTextColor(Color.RED);
             tv_step_yi_content.setText("一、求帮需求");

             TextView tv_step_er_shenhe=findViewById(R.id.tv_step_er_shenhe);
             tv_step_er_shenhe.setTextColor(Color.RED);
             tv_step_er_shenhe.setText("二、其他");


         }
    }

    /**
     * Read without being set by the refresh listener and by submit_dotask, so those taps are also
     * ignored while a request is pending.
     */
    boolean req=false;
    /**
     * Toggles the task's hidden flag on the server. The status sent is the opposite of
     * taskParse.status_hide: 1 sends 0, and any other value sends 1. For example, status_hide 0
     * sends status 1. After a successful reload, updateUI shows the orange button if the server
     * now returns 1.
     */
    public void onHideClick(View v)
    {
        // Returns before touching req if no task has loaded yet, so a tap before the first
        // response does nothing.
        if (taskParse==null) return;

        int status=0;
        if (taskParse.status_hide==1) status=0;
        else status=1;

        if (req) return;
        req=true;
        HashMap<String, String> parms=new HashMap<>();
        parms.put("taskid",""+taskid);
        parms.put("status",""+status);
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object rspdata) {

                // req is cleared before the errorcode check. getTaskData returns at once when req
                // is true, so the reload on success depends on this happening first.
                req=false;
                if (isFinishing()) return;

                BaseParse rsp_parse=(BaseParse)rspdata;

                if (rsp_parse.errorcode==0)
                {
                    getTaskData();
                }

                // The server message is shown on success as well as on failure, whenever it is
                // non-empty.
                if (rsp_parse.message!=null && rsp_parse.message.length()>0)
                {
                    Toast.makeText(Activity_DoTask.this,rsp_parse.message, Toast.LENGTH_LONG).show();
                }
            }
        }, BaseParse.class).setBusiUrl("submit_taskhide.php").setParas(parms).iExcute();

    }

    /**
     * Opens PictureSelector's external preview on a one-item list holding the given local path,
     * starting at index 0. Several sample-image and proof-image taps share this helper.
     */
    private void showImg(String tmp)
    {
        List<LocalMedia> selectListtmp = new ArrayList<>();
        LocalMedia lm=new LocalMedia();
        lm.setPath(tmp);
        selectListtmp.add(lm);

        PictureSelector.create(Activity_DoTask.this).themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0, selectListtmp);
    }

    /**
     * Rebinds every view and listener from taskParse. It must only run once taskParse is non-null
     * and loaded with errorcode 0, which is the only way the two load callbacks call it. Because
     * it runs after every load, each section first resets to a default and then re-shows what this
     * task needs. Each setOnClickListener call replaces the listener from the previous run.
     */
    private void updateUI()
    {
        // The pinned-content block appears only when step_one_kouling_content is non-empty.
        // onCopyZhidingContent copies this same field.
        if (taskParse.step_one_kouling_content!=null && taskParse.step_one_kouling_content.length()>0)
        {
            findViewById(R.id.ll_zhiding_content).setVisibility(View.VISIBLE);
            TextView tv_zhiding_con=findViewById(R.id.tv_zhiding_con);
            tv_zhiding_con.setText(taskParse.step_one_kouling_content);
        }
        else findViewById(R.id.ll_zhiding_content).setVisibility(View.GONE);

        TextView tv_hide=findViewById(R.id.tv_hide);
        // status_hide 0 shows the hide label on the default background. Any other value shows the
        // show label on the orange background, matching the toggle rule in onHideClick.
        if (taskParse.status_hide==0)
        {
            tv_hide.setText("隐藏此任务");
            tv_hide.setBackgroundResource(R.drawable.half_shape);
        }
        else
        {
            tv_hide.setText("显示此任务");
            tv_hide.setBackgroundResource(R.drawable.half_shape_orange);
        }
        tv_hide.setVisibility(View.VISIBLE);

        //头像
        ImageView_Circle iv_touxiang=findViewById(R.id.iv_touxiang);
        // There is no else branch, so an empty uicon leaves whatever avatar the view already
        // showed.
        if (taskParse.uicon!=null && taskParse.uicon.length()>0)
        { Util.showImageView(this,taskParse.uicon,iv_touxiang); }

        if (taskParse.is_you==1)
        {
            findViewById(R.id.iv_you).setVisibility(View.VISIBLE);
        }
        else findViewById(R.id.iv_you).setVisibility(View.GONE);

        // In isshenhe mode the iv_you marker stays hidden even when is_you is 1.
        if (MainApplication.getConfigParse().isshenhe==1)
        {
            findViewById(R.id.iv_you).setVisibility(View.GONE);
        }

        TextView tv_dotask_jiaocheng=findViewById(R.id.tv_dotask_jiaocheng);
        // The tutorial link appears only when do_course_url is non-empty. The listener reads
        // taskParse at click time, so it uses whichever task is loaded then.
        if (taskParse.do_course_url!=null && taskParse.do_course_url.length()>0)
        {
            tv_dotask_jiaocheng.setVisibility(View.VISIBLE);
            tv_dotask_jiaocheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.OpenBrowView(Activity_DoTask.this,"做任务教程",taskParse.do_course_url);
                }
            });
        }
        else tv_dotask_jiaocheng.setVisibility(View.GONE);

        //任务名称
        TextView tv_taskname=findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskParse.taskname);

        TextView tv_tastype=findViewById(R.id.tv_tastype);
        if (taskParse.tasktype!=null && taskParse.tasktype.length()>0)
        {
            tv_tastype.setText(taskParse.tasktype);
            tv_tastype.setVisibility(View.VISIBLE);
        }
        else tv_tastype.setVisibility(View.GONE);

        //剩余单数
        TextView tv_shengyunum=findViewById(R.id.tv_shengyunum);

        //做单时限
        if (taskParse.dotask_time!=null && taskParse.dotask_time.length()>0)
        {
            TextView tv_zuodan_haoshi_t=findViewById(R.id.tv_zuodan_haoshi_t);
            tv_zuodan_haoshi_t.setVisibility(View.VISIBLE);

            TextView tv_zuodan_haoshi=findViewById(R.id.tv_zuodan_haoshi);
            tv_zuodan_haoshi.setVisibility(View.VISIBLE);
            tv_zuodan_haoshi.setText(taskParse.dotask_time);
        }
        else
        {
            findViewById(R.id.tv_zuodan_haoshi_t).setVisibility(View.GONE);
            findViewById(R.id.tv_zuodan_haoshi).setVisibility(View.GONE);
        }

        //收益率
        TextView tv_shouyilv_t=findViewById(R.id.tv_shouyilv_t);
        TextView tv_shouyilv=findViewById(R.id.tv_shouyilv);

        // A negative shouyi_lv hides the rate row. 0, 1 and 2 map to the three labels and colours,
        // so for example 1 gives the middle label in #0091EA. Any other non-negative value shows
        // the row with whatever text and colour it had before.
        if (taskParse.shouyi_lv>=0)
        {
            tv_shouyilv_t.setVisibility(View.VISIBLE);
            tv_shouyilv.setVisibility(View.VISIBLE);

            if (taskParse.shouyi_lv==0)
            {
                tv_shouyilv.setText("高");
                tv_shouyilv.setTextColor(Color.parseColor("#FA3C3F"));
            }
            if (taskParse.shouyi_lv==1)
            {
                tv_shouyilv.setText("中");
                tv_shouyilv.setTextColor(Color.parseColor("#0091EA"));
            }
            if (taskParse.shouyi_lv==2)
            {
                tv_shouyilv.setTextColor(Color.parseColor("#666666"));
                tv_shouyilv.setText("低");
            }
        }
        else
        {
            tv_shouyilv_t.setVisibility(View.GONE);
            tv_shouyilv.setVisibility(View.GONE);
        }

        //剩余单数，
        tv_shengyunum.setText(""+(taskParse.num-taskParse.donum));
        TextView tv_tastnum_max=findViewById(R.id.tv_tastnum_max);
        tv_tastnum_max.setText("/"+taskParse.num);

        //任务单价。
        TextView tv_task_per=findViewById(R.id.tv_task_per);
        // price is shown as the raw server string. The pin button below parses the same string
        // with Float.parseFloat.
        tv_task_per.setText(taskParse.price);

        //右边角标
        ImageView tv_task_right_tag=findViewById(R.id.tv_task_right_tag);
        // Tag "2" and tag "3" each show their own corner image. Any other value, including an
        // empty or null tag, hides the corner image.
        if (taskParse.tag!=null && taskParse.tag.length()>=1)
        {
            if (taskParse.tag.equals("2"))
            {
                tv_task_right_tag.setVisibility(View.VISIBLE);
                tv_task_right_tag.setImageResource(R.mipmap.tag_home_hot);
            }
            else if (taskParse.tag.equals("3"))
            {
                tv_task_right_tag.setVisibility(View.VISIBLE);
                tv_task_right_tag.setImageResource(R.mipmap.btn_dtj);
            }
            else
            {
                tv_task_right_tag.setVisibility(View.GONE);
            }
        }
        else
        {
            tv_task_right_tag.setVisibility(View.GONE);
        }

        TextView tv_step_yi_content=findViewById(R.id.tv_step_yi_content);
        // The red span covers characters 0 to 2, which is just the two-character numbering prefix.
        // For example, title "abc" gives "一、abc" with only the first two characters red.
        SpannableStringBuilder style=new SpannableStringBuilder("一、"+taskParse.step_one_title);
        //设置字体颜色
        style.setSpan(new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_step_yi_content.setText(style);

        // When step_one_btntype is not 1, step_one_content is shown as text. When it is 1,
        // step_one_content is treated as an image path and drives the barcode image, save and
        // share handlers.
        if (taskParse.step_one_btntype!=1)
        {
            TextView tv_step_one_content=findViewById(R.id.tv_step_one_content);
            tv_step_one_content.setText(taskParse.step_one_content);
        }
        else
        {
            if (taskParse.step_one_content!=null && taskParse.step_one_content.length()>0)
            {
                // Builds a local path under the "tmppic" node from urlToFilename of a fixed host
                // prefix plus the server path. The preview and save handlers below read the image
                // from this path, not from the ImageView.
                String fname= ZMFilePath.urlToFilename("http://images.example/" + taskParse.step_one_content);
                ZMFilePath fp = new ZMFilePath();
                fp.pushPathNode("tmppic");
                fp.addFileName(fname);
                final String tmp=fp.toString();

                ImageView iv_barcode_c=findViewById(R.id.iv_barcode_c);
                Util.showImageView(this,taskParse.step_one_content,iv_barcode_c);
                
                iv_barcode_c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file = new File(tmp);

                        // If no file exists at the computed path yet, the tap does nothing and
                        // shows no message.
                        if (!file.exists()) {
                            return;
                        }

                        List<LocalMedia> selectListtmp = new ArrayList<>();
                        LocalMedia lm=new LocalMedia();
                        lm.setPath(tmp);
                        selectListtmp.add(lm);

                        PictureSelector.create(Activity_DoTask.this)
                                .themeStyle(R.style.picture_default_style)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, selectListtmp);
                    }
                });

                ///////保存图像
                TextView tv_save_img=findViewById(R.id.tv_save_img);
                tv_save_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing path or one shorter than 10 characters is refused with the
                        // no-image toast before any save is tried.
                        if (tmp==null || tmp.length()<10)
                        {
                            Toast.makeText(Activity_DoTask.this,"无图像保存", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Util.saveImageToGallery reports success as a boolean. True shows the tip
                        // dialog, and false shows the same toast as an empty path.
                        if (Util.saveImageToGallery(Activity_DoTask.this,tmp))
                        {
                            Util.ShowTipsDialog(Activity_DoTask.this,"二维码已保存到手机，请打开微信，使用微信扫一扫，选择从手机选取二维码，帮Ta完成任务。");
                        }
                        else {
                            Toast.makeText(Activity_DoTask.this,"无图像保存", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                ////////////////发送到微信
                TextView tv_send_img=findViewById(R.id.tv_send_img);
                tv_send_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share uses the bitmap currently in the ImageView and not the file at
                        // tmp, so it works as soon as the image is displayed. The cast assumes the
                        // drawable is a BitmapDrawable.
                        if (iv_barcode_c.getDrawable()==null)
                        {
                            Toast.makeText(Activity_DoTask.this,"无图像分享", Toast.LENGTH_LONG).show();
                            return;
                        }

                        Bitmap bmp= ((BitmapDrawable)iv_barcode_c.getDrawable()).getBitmap();
                        Util.shareToWecha(Activity_DoTask.this,0,bmp,false);
                    }
                });
                
                // task_status above 1 disables the image tap and both buttons. This is the same
                // cutoff used for every step-one control below.
                if (taskParse.task_status>1)
                {
                    iv_barcode_c.setEnabled(false);
                    tv_save_img.setEnabled(false);
                    tv_send_img.setEnabled(false);
                }
            }
        }

        TextView tv_step_er_content=findViewById(R.id.tv_step_er_content);
        SpannableStringBuilder style2=new SpannableStringBuilder("二、"+taskParse.step_two_title);
        //设置字体颜色
        style2.setSpan(new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_step_er_content.setText(style2);

        ImageView iv_source=findViewById(R.id.iv_source);
        // The sample image and its preview listener are set only when shilitu_path is non-empty,
        // so an empty path leaves the earlier image and listener in place.
        if (taskParse.shilitu_path!=null && taskParse.shilitu_path.length()>0)
        {
            Util.showImageView(this,taskParse.shilitu_path,iv_source);

            //字符串转换
            String fname=ZMFilePath.urlToFilename("http://images.example/" + taskParse.shilitu_path);
            ZMFilePath fp = new ZMFilePath();
            fp.pushPathNode("tmppic");
            fp.addFileName(fname);
            final String tmp=fp.toString();

            iv_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImg(tmp);
                }
            });

            if (taskParse.task_status>1)
            {
                iv_source.setEnabled(false);
            }
        }

        //证明图
        ImageView iv_yanzhengtu=findViewById(R.id.iv_yanzhengtu);

        if (taskParse.yanzhengtu_path!=null && taskParse.yanzhengtu_path.length()>0)
        {
            Util.showImageView(this,taskParse.yanzhengtu_path,iv_yanzhengtu);

            String fname= ZMFilePath.urlToFilename("http://images.example/" + taskParse.yanzhengtu_path);
            ZMFilePath fp = new ZMFilePath();
            fp.pushPathNode("tmppic");
            fp.addFileName(fname);
            final String tmp=fp.toString();

            iv_yanzhengtu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<LocalMedia> selectListtmp = new ArrayList<>();
                    LocalMedia lm=new LocalMedia();
                    lm.setPath(tmp);
                    selectListtmp.add(lm);

                    PictureSelector.create(Activity_DoTask.this)
                            .themeStyle(R.style.picture_default_style)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(0, selectListtmp);
                }
            });
        }



        // The step-two upload button prompts sign-up when task_status is 0 and opens the picker
        // when it is 1. Any other status does nothing.
        final TextView tv_fabu=findViewById(R.id.tv_task_submit);
        tv_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (taskParse.task_status==0)
                {
                    Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                    return;
                }
                if (taskParse.task_status==1)
                {
                    selectImageYanzhengtu();
                }

            }
        });

        // The step-two proof tap depends on the local pick. Status 0 prompts sign-up. Status 1
        // with nothing picked yet opens the picker. Any status with a picked yanzhengtu_path
        // previews that local file. yanzhengtu_path is set to null on every load, so after a
        // reload the first tap at status 1 picks again.
        iv_yanzhengtu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskParse.task_status==0)
                {
                    Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                    return;
                }

                if (taskParse.task_status==1 && (yanzhengtu_path==null || yanzhengtu_path.length()<1))
                {
                    selectImageYanzhengtu();
                    return;
                }
                if ((yanzhengtu_path!=null && yanzhengtu_path.length()>=1) )
                {
                    List<LocalMedia> selectListtmp = new ArrayList<>();
                    LocalMedia lm=new LocalMedia();
                    lm.setPath(yanzhengtu_path);
                    selectListtmp.add(lm);

                    PictureSelector.create(Activity_DoTask.this)
                            .themeStyle(R.style.picture_default_style)
                            .isNotPreviewDownload(true)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(0, selectListtmp);
                }
            }
        });

        // Resets the optional sections to hidden before the branches below decide what to show.
        // Without this, a section shown for a previous task would stay visible after a reload
        // switched task_type or btntype.
        findViewById(R.id.ll_app_market).setVisibility(View.GONE);
        findViewById(R.id.cl_four).setVisibility(View.GONE);

        //隐藏平台
        findViewById(R.id.cl_five).setVisibility(View.GONE);
        findViewById(R.id.iv_android).setVisibility(View.GONE);
        findViewById(R.id.iv_ios).setVisibility(View.GONE);


        // Binds the step-one actions per btntype. 0 copies step_one_content and opens the app
        // named by step_package. 2 opens the content in an external browser and shares it as text.
        // 3 only copies. 4 only shares. Each branch disables its buttons once task_status is above
        // 1.
        if (btntype==0)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.copyText(Activity_DoTask.this,taskParse.step_one_content))
                    {
                        Toast.makeText(Activity_DoTask.this,"已复制到剪切板，打开App做任务", Toast.LENGTH_LONG).show();
                    }
                }
            });

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openOtherApp(Activity_DoTask.this,taskParse.step_package);
                }
            });

            if (taskParse.task_status>1)
            {
                tv_step_one_copy.setEnabled(false);
                tv_step_one_openapp_sendwc.setEnabled(false);
            }
        }
        else if (btntype==1)
        {
            // btntype 1 uses the barcode block, whose listeners were bound earlier in this method.
            // Here it only hides the copy row and disables save and send when task_status is above
            // 1.
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);

            if (taskParse.task_status>1)
            {
                TextView tv_save_img=findViewById(R.id.tv_save_img);

                ///////////////发送到微信
                TextView tv_send_img=findViewById(R.id.tv_send_img);

                tv_save_img.setEnabled(false);
                tv_send_img.setEnabled(false);
            }
        }
        else if (btntype==2)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.openBrowser_out(Activity_DoTask.this,taskParse.step_one_content);
                }
            });

            TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
            tv_step_one_openapp_sendwc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.shareTextToWecha(Activity_DoTask.this,0,taskParse.step_one_content);
                }
            });

            if (taskParse.task_status>1)
            {
                tv_step_one_copy.setEnabled(false);
                tv_step_one_openapp_sendwc.setEnabled(false);
            }
        }
        else if (btntype==3)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.copyText(Activity_DoTask.this,taskParse.step_one_content))
                    {
                        Toast.makeText(Activity_DoTask.this,"已复制到剪切板，打开App做任务", Toast.LENGTH_LONG).show();
                    }
                }
            });

            if (taskParse.task_status>1)
            {
                tv_step_one_copy.setEnabled(false);
            }
        }
        else if (btntype==4)
        {
            TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
            tv_step_one_copy.setText("发送微信好友");
            tv_step_one_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.shareTextToWecha(Activity_DoTask.this,0,taskParse.step_one_content);
                }
            });
            if (taskParse.task_status>1)
            {
                tv_step_one_copy.setEnabled(false);
            }
        }
        else if (btntype==5)
        {
            // btntype 5 and 6 only change visibility. Both re-show ll_app_market, which was hidden
            // a few lines above. 5 also makes tv_content3 visible.
            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
            findViewById(R.id.tv_content3).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
        }
        else if (btntype==6)
        {
            findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
            findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
            findViewById(R.id.tv_content3).setVisibility(View.GONE);
            findViewById(R.id.ll_img).setVisibility(View.GONE);
            findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
            TextView tv_content_two=findViewById(R.id.tv_content2);
            tv_content_two.setText("应用名：");
        }

        // tv_copy starts hidden on every run, and only the 1041 branch below shows it again.
        findViewById(R.id.tv_copy).setVisibility(View.GONE);
        // Task types 1038, 1039, 1040 and 1042 show step four (cl_four) and the platform row
        // (cl_five). Platform "0" shows both icons, "1" shows the Android icon and "2" shows the
        // iOS icon, and any other value shows neither. 1040 also fills the first two content rows
        // with the market and app names.
        if (taskParse.task_type==1038 || taskParse.task_type==1039 || taskParse.task_type==1040|| taskParse.task_type==1042)
        {
            findViewById(R.id.cl_four).setVisibility(View.VISIBLE);


            findViewById(R.id.cl_five).setVisibility(View.VISIBLE);
            if (taskParse.platform!=null && taskParse.platform.equals("0"))
            {
               findViewById(R.id.iv_ios).setVisibility(View.VISIBLE);
               findViewById(R.id.iv_android).setVisibility(View.VISIBLE);
            }
            else if (taskParse.platform!=null && taskParse.platform.equals("1"))
            {
                findViewById(R.id.iv_android).setVisibility(View.VISIBLE);
            }
            else if (taskParse.platform!=null && taskParse.platform.equals("2"))
            {
                findViewById(R.id.iv_ios).setVisibility(View.VISIBLE);
            }


            if (taskParse.task_type==1040)
            {
                TextView tv_content_one=findViewById(R.id.tv_content1);
                TextView tv_content2=findViewById(R.id.tv_content2);
                tv_content_one.setText(taskParse.app_market_name);
                tv_content2.setText(taskParse.app_name);
            }


            TextView tv_step_san_content=findViewById(R.id.tv_step_san_content);
            SpannableStringBuilder style_san=new SpannableStringBuilder("三、"+taskParse.step_three_desc);
            //设置字体颜色
            style_san.setSpan(new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_step_san_content.setText(style_san);

            TextView tv_step_si_content=findViewById(R.id.tv_step_si_content);
            SpannableStringBuilder style_si=new SpannableStringBuilder("四、"+taskParse.step_four_desc);
            //设置字体颜色
            style_si.setSpan(new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_step_si_content.setText(style_si);

            ImageView iv_source_san=findViewById(R.id.iv_source_san);
            // The step-three views read the server fields ending _er and the local fields ending
            // _san. Step four reads the server fields ending _san and the local fields ending _si.
            // send_Dotask keeps the same mapping when it names its parameters.
            if (taskParse.shilitu_path_er!=null && taskParse.shilitu_path_er.length()>0)
            {
                Util.showImageView(this,taskParse.shilitu_path_er,iv_source_san);

                //字符串转换
                String fname=ZMFilePath.urlToFilename("http://images.example/" + taskParse.shilitu_path_er);
                ZMFilePath fp = new ZMFilePath();
                fp.pushPathNode("tmppic");
                fp.addFileName(fname);
                final String tmp=fp.toString();

                iv_source_san.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImg(tmp);
                    }
                });
            }

            if (taskParse.task_status>1)
            {
                iv_source_san.setEnabled(false);
            }


            final TextView tv_fabu_san=findViewById(R.id.tv_task_submit_san);
            // The step-three upload button acts only at task_status 1. At status 0 it does nothing
            // here, unlike the step-two button, which shows the sign-up prompt.
            tv_fabu_san.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (taskParse.task_status==1)
                    {
                        selectImageYanzhengtu_san();
                    }
                }
            });

            //证明图
            ImageView iv_yanzhengtu_san=findViewById(R.id.iv_yanzhengtu_san);

            if (taskParse.yanzhengtu_path_er!=null && taskParse.yanzhengtu_path_er.length()>0)
            {
                Util.showImageView(this,taskParse.yanzhengtu_path_er,iv_yanzhengtu_san);
            }
            // Same rule as the step-two proof image, but for the step-three local path
            // yanzhengtu_path_san. Status 0 prompts sign-up, status 1 with nothing picked opens
            // the picker, and a picked path opens a preview.
            iv_yanzhengtu_san.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskParse.task_status==0)
                    {
                        Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (taskParse.task_status==1 && (yanzhengtu_path_san==null || yanzhengtu_path_san.length()<1))
                    {
                        selectImageYanzhengtu_san();
                        return;
                    }
                    if ((yanzhengtu_path_san!=null && yanzhengtu_path_san.length()>=1) )
                    {
                        showImg(yanzhengtu_path_san);
                    }
                }
            });

            ImageView iv_source_si=findViewById(R.id.iv_source_si);
            if (taskParse.shilitu_path_san!=null && taskParse.shilitu_path_san.length()>0)
            {
                Util.showImageView(this,taskParse.shilitu_path_san,iv_source_si);

                //字符串转换
                String fname=ZMFilePath.urlToFilename("http://images.example/" + taskParse.shilitu_path_san);
                ZMFilePath fp = new ZMFilePath();
                fp.pushPathNode("tmppic");
                fp.addFileName(fname);
                final String tmp=fp.toString();

                iv_source_si.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImg(tmp);
                    }
                });
            }

            if (taskParse.task_status>1)
            {
                iv_source_si.setEnabled(false);
            }


            final TextView tv_fabu_si=findViewById(R.id.tv_task_submit_si);
            tv_fabu_si.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (taskParse.task_status==1)
                    {
                        selectImageYanzhengtu_si();
                    }
                }
            });

            //证明图
            ImageView iv_yanzhengtu_si=findViewById(R.id.iv_yanzhengtu_si);

            if (taskParse.yanzhengtu_path_san!=null && taskParse.yanzhengtu_path_san.length()>0)
            {
                Util.showImageView(this,taskParse.yanzhengtu_path_san,iv_yanzhengtu_si);
            }
            // Same rule for step four, driven by yanzhengtu_path_si and selectImageYanzhengtu_si.
            iv_yanzhengtu_si.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskParse.task_status==0)
                    {
                        Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (taskParse.task_status==1 && (yanzhengtu_path_si==null || yanzhengtu_path_si.length()<1))
                    {
                        selectImageYanzhengtu_si();
                        return;
                    }
                    if ((yanzhengtu_path_si!=null && yanzhengtu_path_si.length()>=1) )
                    {
                        showImg(yanzhengtu_path_si);
                    }
                }
            });
        }
        else if (taskParse.task_type==1041)
        {
            findViewById(R.id.cl_four).setVisibility(View.VISIBLE);
            TextView tv_content1=findViewById(R.id.tv_content1);
            TextView tv_content2=findViewById(R.id.tv_content2);
            TextView tv_content3=findViewById(R.id.tv_content3);

            tv_content1.setText(taskParse.market_type);
            tv_content2.setText(taskParse.market_keyword);
            tv_content3.setText(taskParse.market_keyword_pos);

            findViewById(R.id.tv_copy).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies only when keyword is non-empty. The toast appears only if
                    // Util.copyText reports success.
                    if (taskParse.keyword!=null && taskParse.keyword.length()>0)
                    {
                        if ( Util.copyText(Activity_DoTask.this,taskParse.keyword))
                        {
                            Toast.makeText(Activity_DoTask.this,"已经复制,可以粘贴到需要的地方。", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            ImageView iv_img=findViewById(R.id.iv_img);
            Util.showImageView(this,taskParse.step_one_content,iv_img);


            TextView tv_step_san_content=findViewById(R.id.tv_step_san_content);
            SpannableStringBuilder style_san=new SpannableStringBuilder("三、"+taskParse.step_three_desc);
            //设置字体颜色
            style_san.setSpan(new ForegroundColorSpan(Color.RED),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_step_san_content.setText(style_san);

            ImageView iv_source_san=findViewById(R.id.iv_source_san);
            if (taskParse.shilitu_path_er!=null && taskParse.shilitu_path_er.length()>0)
            {
                Util.showImageView(this,taskParse.shilitu_path_er,iv_source_san);

                //字符串转换
                String fname=ZMFilePath.urlToFilename("http://images.example/" + taskParse.shilitu_path_er);
                ZMFilePath fp = new ZMFilePath();
                fp.pushPathNode("tmppic");
                fp.addFileName(fname);
                final String tmp=fp.toString();

                iv_source_san.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImg(tmp);
                    }
                });
            }

            if (taskParse.task_status>1)
            {
                iv_source_san.setEnabled(false);
            }


            final TextView tv_fabu_san=findViewById(R.id.tv_task_submit_san);
            tv_fabu_san.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (taskParse.task_status==1)
                    {
                        selectImageYanzhengtu_san();
                    }
                }
            });

            //证明图
            ImageView iv_yanzhengtu_san=findViewById(R.id.iv_yanzhengtu_san);

            if (taskParse.yanzhengtu_path_er!=null && taskParse.yanzhengtu_path_er.length()>0)
            {
                Util.showImageView(this,taskParse.yanzhengtu_path_er,iv_yanzhengtu_san);
            }
            iv_yanzhengtu_san.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskParse.task_status==0)
                    {
                        Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (taskParse.task_status==1 && (yanzhengtu_path_san==null || yanzhengtu_path_san.length()<1))
                    {
                        selectImageYanzhengtu_san();
                        return;
                    }
                    if ((yanzhengtu_path_san!=null && yanzhengtu_path_san.length()>=1) )
                    {
                        showImg(yanzhengtu_path_san);
                    }
                }
            });
        }

        TextView btn_submit=findViewById(R.id.btn_submit);
        // can_hot_top 1 turns the bottom button into a pin button in place of the sign-up/submit
        // action. It compares the parsed price with the config's zhiding_price. For example, price
        // "0.5" against 1 shows the minimum-price toast, while "2" opens the pin dialog.
        if (taskParse.can_hot_top==1)
        {
            btn_submit.setText("置顶推荐");
            btn_submit.setEnabled(true);
            btn_submit.setBackgroundColor(Color.parseColor("#FA3C3F"));
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    float price=Float.parseFloat(taskParse.price);

                    if (price<MainApplication.getConfigParse().zhiding_price)
                    {
                        Toast.makeText(Activity_DoTask.this,"任务单价至少"+MainApplication.getConfigParse().zhiding_price+"豆豆/单方可置顶",Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // On confirm, the pin dialog refreshes get_Data and returns false. Close
                        // does nothing.
                        Util.show_ZhiDing_Dialog(Activity_DoTask.this,taskParse.taskid, new OnDialogConfirmListener() {
                            @Override
                            public boolean onConfirm(View parent) {

                                get_Data();

                                return false;
                            }

                            @Override
                            public void onClose(View parent) {

                            }
                        });

                    }
                }
            });


            // In pin mode with task_status 0, the step-one controls get a listener that does
            // nothing. Because this runs after the btntype branches, it replaces the copy, open,
            // save and send actions bound earlier in this method.
            if (taskParse.task_status==0)
            {
                View.OnClickListener listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                };

                TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                tv_step_one_copy.setOnClickListener(listener);

                TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                tv_step_one_openapp_sendwc.setOnClickListener(listener);

                //保存
                TextView tv_save_img=findViewById(R.id.tv_save_img);
                tv_save_img.setOnClickListener(listener);

                TextView tv_send_img=findViewById(R.id.tv_send_img);
                tv_send_img.setOnClickListener(listener);

            }

        }
        else
        {
            // The label comes from the server's task_status_desc. Only statuses 0 and 1 leave the
            // button enabled and wire it to submit_dotask. Every other status shows it grey and
            // disabled.
            btn_submit.setText(taskParse.task_status_desc);
            if (taskParse.task_status==0 || taskParse.task_status==1)
            {
                btn_submit.setEnabled(true);
                btn_submit.setBackgroundColor(Color.parseColor("#FA3C3F"));
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        submit_dotask();

                    }
                });
            }
            else
            {
                btn_submit.setBackgroundColor(Color.parseColor("#999999"));
                btn_submit.setEnabled(false);
            }

            // At status 0, the step-one controls show the sign-up prompt instead of acting. These
            // listeners replace the ones set by the btntype branches earlier in this run.
            if (taskParse.task_status==0)
            {

                View.OnClickListener listener=new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Activity_DoTask.this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
                    }
                };

                TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                tv_step_one_copy.setOnClickListener(listener);

                TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                tv_step_one_openapp_sendwc.setOnClickListener(listener);

                //保存
                TextView tv_save_img=findViewById(R.id.tv_save_img);
                tv_save_img.setOnClickListener(listener);

                TextView tv_send_img=findViewById(R.id.tv_send_img);
                tv_send_img.setOnClickListener(listener);

            }

        }

        // Repeats the onCreate isshenhe block, because the code above has rewritten these views.
        // The fixed step labels set here are then replaced by the server's three titles, while the
        // red text colour stays.
        if (MainApplication.getConfigParse().isshenhe==1)
        {
            findViewById(R.id.tv_warning).setVisibility(View.GONE);
            findViewById(R.id.tv_hide).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_step_one_copy).setVisibility(View.GONE);
            findViewById(R.id.tv_step_one_openapp_sendwc).setVisibility(View.GONE);
            findViewById(R.id.iv_source).setVisibility(View.GONE);

            findViewById(R.id.tv_finish_time).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_contact).setVisibility(View.VISIBLE);
            findViewById(R.id.cl_shenhe).setVisibility(View.VISIBLE);

            tv_step_er_content=findViewById(R.id.tv_step_er_content);
            tv_step_er_content.setText("三、上传完成验证图");
            tv_step_er_content.setTextColor(Color.RED);

            tv_step_yi_content=findViewById(R.id.tv_step_yi_content);
            tv_step_yi_content.setTextColor(Color.RED);
            tv_step_yi_content.setText("一、求帮需求");

            TextView tv_step_er_shenhe=findViewById(R.id.tv_step_er_shenhe);
            tv_step_er_shenhe.setTextColor(Color.RED);
            tv_step_er_shenhe.setText("二、其他");

            tv_step_yi_content.setText("一、"+taskParse.step_one_title);
            tv_step_er_shenhe.setText("二、"+taskParse.step_two_title);
            tv_step_er_content.setText("三、"+taskParse.step_three_title);

            TextView tv_finish_time=findViewById(R.id.tv_finish_time);
            TextView tv_contact=findViewById(R.id.tv_contact);

            // Shows only the first line of step_two_content, split on CRLF. For example, "a\r\nb"
            // shows "a", and the contact row is hidden.
            String[] strArray = taskParse.step_two_content.split("\\r\\n");
            if (strArray!=null && strArray.length>0)
            {
                tv_finish_time.setText(strArray[0]);
                tv_contact.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This picks one image for the step-four proof, shows it in iv_yanzhengtu_si, and uploads it.
     * A successful upload stores the server path in yanzhengtu_url_si for send_Dotask.
     */
    private void selectImageYanzhengtu_si()
    {
       // Rejects the pick before opening the gallery if the user has not signed up. The same check
       // is repeated in each of the three pickers.
       if (taskParse.task_status==0)
       {
           Toast.makeText(this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
           return;
       }

        ImageView iv_yanzhengtu_a=findViewById(R.id.iv_yanzhengtu_si);
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result==null || result.size()<=0) return;

                        // On Android Q and later the library's Q path is used instead of getPath.
                        // That chosen path is both decoded for the preview and uploaded.
                        String tmp=result.get(0).getPath();
                        if (ZMFilePath.isAndroidQ()) tmp=result.get(0).getAndroidQToPath();
                        yanzhengtu_path_si=tmp;
                        Bitmap bmp = BitmapFactory.decodeFile(tmp);
                        // The local preview is set before the upload result is known. If the
                        // upload fails, the picture stays on screen, but yanzhengtu_url_si is
                        // cleared and submit is refused.
                        iv_yanzhengtu_a.setImageBitmap(bmp);
                        //上传图片
                        {
                            HashMap<String, String> parms=new HashMap<String, String>();
                            String[] imgfiles={yanzhengtu_path_si};

                            new NetWorkReQuest(Activity_DoTask.this, new NetWorkCalback() {
                                @Override
                                public void uicallback(Object rspdata) {

                                    // If the activity is finishing, the callback returns before
                                    // closing the loading dialog or storing the result.
                                    if (isFinishing()) return;

                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse upload_picParse=(Upload_PictureParse) rspdata;
                                    // Only a successful upload records the server path that
                                    // send_Dotask sends. Otherwise the server message is shown.
                                    if (upload_picParse.errorcode==0)
                                    {
                                        yanzhengtu_url_si=upload_picParse.imgpath;
                                    }
                                    else {
                                        yanzhengtu_url_si="";
                                        Toast.makeText(Activity_DoTask.this,upload_picParse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parms).setFilePath(imgfiles).iExcute();

                            // The loading dialog is shown right after the upload request is
                            // started and is closed in its callback.
                            Util.ShowLoadingDialog(Activity_DoTask.this,"上传中...");

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    
    /**
     * Fetches get_task_fabu_sucess_tips.php with no parameters. On errorcode 0 it stores jindou_xh
     * and jindou. It runs from onCreate and again after the pin dialog is confirmed, independent
     * of req.
     */
    private void get_Data()
    {

        HashMap<String, String> parms=new HashMap<>();

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object rspdata) {

                if (isFinishing()) return;

                Common_Parse json_parse=(Common_Parse)rspdata;
                if (json_parse.errorcode==0)
                {
                    jindou_xh=json_parse.jindou_xh;
                    jindou=Integer.parseInt(json_parse.jindou);
                }
            }
        }, Common_Parse.class).setBusiUrl("get_task_fabu_sucess_tips.php").setParas(parms).iExcute();
    }



    /**
     * Step-three version of selectImageYanzhengtu_si. It writes the picked path to
     * yanzhengtu_path_san and a successful upload path to yanzhengtu_url_san, and clears the url
     * when the upload fails.
     */
    private void selectImageYanzhengtu_san()
    {
        if (taskParse.task_status==0)
        {
            Toast.makeText(this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
            return;
        }

        ImageView iv_yanzhengtu_a=findViewById(R.id.iv_yanzhengtu_san);
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result==null || result.size()<=0) return;

                        // The path is taken from getPath, or from getAndroidQToPath on Android Q
                        // and later. It becomes yanzhengtu_path_san, which the step-three image
                        // tap previews.
                        String tmp=result.get(0).getPath();
                        if (ZMFilePath.isAndroidQ()) tmp=result.get(0).getAndroidQToPath();
                        yanzhengtu_path_san=tmp;
                        Bitmap bmp = BitmapFactory.decodeFile(tmp);
                        iv_yanzhengtu_a.setImageBitmap(bmp);
                        //上传图片
                        {
                            HashMap<String, String> parms=new HashMap<String, String>();
                            String[] imgfiles={yanzhengtu_path_san};

                            new NetWorkReQuest(Activity_DoTask.this, new NetWorkCalback() {
                                @Override
                                public void uicallback(Object rspdata) {

                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse upload_picParse=(Upload_PictureParse) rspdata;
                                    if (upload_picParse.errorcode==0)
                                    {
                                        yanzhengtu_url_san=upload_picParse.imgpath;
                                    }
                                    else {
                                        yanzhengtu_url_san="";
                                        Toast.makeText(Activity_DoTask.this,upload_picParse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parms).setFilePath(imgfiles).iExcute();

                            Util.ShowLoadingDialog(Activity_DoTask.this,"上传中...");

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * The path fields hold the local file the user picked and drive the preview taps. The url
     * fields hold the server path from a successful upload and are what send_Dotask sends.
     * submit_dotask treats a url shorter than 4 characters, including "", as missing.
     */
    String yanzhengtu_path="";
    String yanzhengtu_url="";

    String yanzhengtu_path_san="";
    String yanzhengtu_url_san="";

    String yanzhengtu_path_si="";
    String yanzhengtu_url_si="";

    /**
     * Nickname typed in the confirm dialog. submit_dotask resets it on every attempt, and
     * send_Dotask sends it.
     */
    String input_zhuli_nickname="";

    /**
     * Step-two version of the picker. It fills yanzhengtu_path and, on a successful upload,
     * yanzhengtu_url, which submit_dotask requires at task_status 1 for every task type.
     */
    private void selectImageYanzhengtu()
    {
        if (taskParse.task_status==0)
        {
            Toast.makeText(this,"请在底部先报名任务", Toast.LENGTH_LONG).show();
            return;
        }

        ImageView iv_yanzhengtu_a=findViewById(R.id.iv_yanzhengtu);
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result==null || result.size()<=0) return;

                        String tmp=result.get(0).getPath();
                        if (ZMFilePath.isAndroidQ()) tmp=result.get(0).getAndroidQToPath();
                        yanzhengtu_path=tmp;
                        Bitmap bmp = BitmapFactory.decodeFile(tmp);
                        iv_yanzhengtu_a.setImageBitmap(bmp);
                        //上传图片
                        {
                            HashMap<String, String> parms=new HashMap<String, String>();
                            String[] imgfiles={yanzhengtu_path};

                            new NetWorkReQuest(Activity_DoTask.this, new NetWorkCalback() {
                                @Override
                                public void uicallback(Object rspdata) {

                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse upload_picParse=(Upload_PictureParse) rspdata;
                                    // On a failed upload, the url is emptied so a submit cannot go
                                    // through with an older upload, and the server's message is
                                    // shown.
                                    if (upload_picParse.errorcode==0)
                                    {
                                        yanzhengtu_url=upload_picParse.imgpath;
                                    }
                                    else {
                                        yanzhengtu_url="";
                                        Toast.makeText(Activity_DoTask.this,upload_picParse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parms).setFilePath(imgfiles).iExcute();

                            Util.ShowLoadingDialog(Activity_DoTask.this,"上传中...");

                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Loads a random task by sending taskid "0" with random "1". It sets req without checking it
     * first. The refresh listener checks req before calling, but the finish dialog does not. On
     * success it resets all three proof images and re-applies the btntype layout before updateUI.
     */
    private void reqDetail_Random() {

        req=true;
        HashMap<String, String> parms=new HashMap<>();
        parms.put("taskid","0");
        parms.put("random","1");

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object rspdata) {
                req=false;

                taskParse=(GetTaskParse)rspdata;
                if (taskParse.errorcode==0)
                {
                    // After each load the proof images must be picked and uploaded again. The urls
                    // are cleared, and the first path is set to null, which the checks treat the
                    // same as "".
                    yanzhengtu_url="";
                    yanzhengtu_url_san=yanzhengtu_path_san=yanzhengtu_url_si=yanzhengtu_path_si="";
                    // taskid is taken from the response, so later hide, report and reload calls
                    // use the random task's id.
                    taskid=Integer.parseInt(taskParse.taskid);

                    //证明
                    ImageView iv_yanzhengtu=findViewById(R.id.iv_yanzhengtu);
                    iv_yanzhengtu.setImageResource(R.mipmap.fabu);
                    ((ImageView)findViewById(R.id.iv_yanzhengtu_san)).setImageResource(R.mipmap.fabu);
                    ((ImageView)findViewById(R.id.iv_yanzhengtu_si)).setImageResource(R.mipmap.fabu);
                    yanzhengtu_path=null;

                    btntype=taskParse.step_one_btntype;//0复制

                    taskid=Integer.parseInt(taskParse.taskid);
                    
                    // Re-shows the step-one blocks that a previous task's btntype may have hidden,
                    // before the branches below hide what this variant does not use.
                    findViewById(R.id.ll_barcode_tmp).setVisibility(View.VISIBLE);
                    findViewById(R.id.cons_step_one_a).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_step_one_openapp_sendwc).setVisibility(View.VISIBLE);
    
                    if (btntype==0)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("复制口令/链接");
    
                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setText("打开APP助力");
    
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                    }
                    else if (btntype==1)
                    {
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
                    }
                    else if (btntype==2)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("打开链接");
    
                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setText("发送微信好友");
    
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                    }
                    else if (btntype==3)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("复制链接/口令");
    
                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setVisibility(View.GONE);
    
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                    }
                    else if (btntype==4)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("发送微信好友");
    
                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setVisibility(View.GONE);
    
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                    }
                    else if (btntype==5)
                    {
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
                        findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
                    }
                    else if (btntype==6)
                    {
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
                        findViewById(R.id.tv_content3).setVisibility(View.GONE);
                        findViewById(R.id.ll_img).setVisibility(View.GONE);
                        findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
                        TextView tv_content_two=findViewById(R.id.tv_content2);
                        // This label differs slightly from the one onCreate sets for btntype 6. It
                        // stands until updateUI's btntype 6 branch rewrites tv_content2 again.
                        tv_content_two.setText("应用名称：");
                    }

                    updateUI();

                }

                // The server message is shown for both success and failure, as long as it is
                // non-empty.
                if (taskParse.message!=null && taskParse.message.length()>0)
                {
                    Toast.makeText(Activity_DoTask.this,taskParse.message, Toast.LENGTH_LONG).show();
                }
            }
        }, GetTaskParse.class).setBusiUrl("get_task.php").setParas(parms).iExcute();
    }

    /**
     * The success toast is shown whatever Util.copyText returns. Like the other public methods
     * that take a View and are not referenced in this file, it is a click handler.
     */
    public void onCopyZhidingContent(View v) {
        Util.copyText(this,taskParse.step_one_kouling_content);
        Toast.makeText(this,"成功复制",Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);


    }


    /**
     * After the login check, opens Activity_JuBao with the current taskid as the "taskid" extra.
     */
    public void onJuBaoClick(View v) {

        if (Util.isJumpLogin(Activity_DoTask.this))
        {
            return ;
        }

        Intent intent = new Intent();
        intent.putExtra("taskid", taskid);
        intent.setClass(this, Activity_JuBao.class);
        this.startActivity(intent);
    }

    /**
     * This validates login, first-use tips, ownership, status and uploaded images, then asks for
     * the nickname and confirmation before send_Dotask sends anything.
     */
    private void submit_dotask()
    {

        // Cleared at the start so a nickname from an earlier attempt is never sent with this one.
        input_zhuli_nickname="";

        if (Util.isJumpLogin(Activity_DoTask.this))
        {
            return ;
        }

        if (req) return;

        PermissionsUtils.getInstance().chekPermissions(this,permissions,permissionsResult);

        // Outside isshenhe mode, the very first submit tap only shows the tips dialog, records
        // that it was seen and returns. The actual submit checks run from the second tap onward.
        if (MainApplication.getConfigParse().isshenhe == 1) {

        } else {
            if (!Util.get_Do_Task_ClickSubmit(this)) {

                Util.showCommon_Text_Dialog_Djs(this, "接单小贴士", "我知道啦",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Util.OpenBrowView(Activity_DoTask.this, "接单教程", MainApplication.getConfigParse().jiedanjiaocheng_url);
                            }
                        }, getResources().getString(R.string.jiedan_tips));
                Util.set_Do_Task_First_ClickSubmit(Activity_DoTask.this);
                return;
            }
        }

        if (taskParse==null)
        {
            Toast.makeText(Activity_DoTask.this,"无数据提交", Toast.LENGTH_LONG).show();
            return;
        }

        // Users cannot sign up for their own task. The logged-in uid is compared with userid_task,
        // and the check is skipped if either side is null.
        if (taskParse.userid_task!=null && Util.getLoginAccount(Activity_DoTask.this)!=null &&
                Util.getLoginAccount(Activity_DoTask.this).uid!=null && Util.getLoginAccount(Activity_DoTask.this).uid.equals(taskParse.userid_task))
        {
            Toast.makeText(Activity_DoTask.this,"不能报名本人发出的任务", Toast.LENGTH_LONG).show();
            return;
        }

        // Only status 0 (sign up) and status 1 (submit proof) can be sent. The value also becomes
        // the "type" parameter in send_Dotask.
        if ( taskParse.task_status!=0 &&  taskParse.task_status!=1)
        {
            Toast.makeText(Activity_DoTask.this,"不能提交", Toast.LENGTH_LONG).show();
            return;
        }


        // At status 1 the step-two upload must have succeeded. A url of "" (cleared after a load
        // or a failed upload) fails the length-4 check.
        if (taskParse.task_status==1 && (yanzhengtu_url==null || yanzhengtu_url.length()<4))
        {
            Toast.makeText(Activity_DoTask.this,"无验证图", Toast.LENGTH_LONG).show();
            return;
        }

        // Task types 1038 through 1042 need a step-three image uploaded. This matches updateUI,
        // where 1038, 1039, 1040 and 1042 show steps three and four, and 1041 shows only step
        // three.
        if (taskParse.task_status==1 && (taskParse.task_type>=1038 && taskParse.task_type<=1042) &&
                (yanzhengtu_url_san==null || yanzhengtu_url_san.length()<4))
        {
            Toast.makeText(Activity_DoTask.this,"无验证图2", Toast.LENGTH_LONG).show();
            return;
        }

        // Only 1038 through 1040 and 1042 also need the step-four image, so 1041 can be submitted
        // with two images.
        if (taskParse.task_status==1 && (taskParse.task_type>=1038 && taskParse.task_type<=1040 || taskParse.task_type==1042) &&
                (yanzhengtu_url_si==null || yanzhengtu_url_si.length()<4))
        {
            Toast.makeText(Activity_DoTask.this,"无验证图3", Toast.LENGTH_LONG).show();
            return;
        }

        // At status 1 the flow is: nickname dialog, then a confirm dialog, then send_Dotask. The
        // dialog passes the typed text back as the clicked view's tag, and a missing or empty tag
        // re-shows the nickname toast. Status 0 only signs up, so it sends at once with no images
        // or nickname.
        if (taskParse.task_status==1)
        {

            Util.show_input_zhuli_nickname_Dialog(this, null, "关闭", null,
                    "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (v.getTag()!=null)
                            {
                                String content= (String)v.getTag();
                                if (content.length()>0)
                                {
                                    input_zhuli_nickname=content;

                                    Util.showCommon_Text_Left_Dialog(Activity_DoTask.this, null,
                                            "关闭", null, "确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    send_Dotask();
                                                }
                                            }, "请确认您有按照任务要求提交验证图吗？\n如恶意乱提交，您的帐号可能会被封禁。");
                                }
                                else
                                {
                                    Toast.makeText(Activity_DoTask.this, "请输入助力的昵称", Toast.LENGTH_LONG).show();
                                }
                            }
                            else Toast.makeText(Activity_DoTask.this, "请输入助力的昵称", Toast.LENGTH_LONG).show();
                        }
                    });
        }
        else{
            //不用提交图片
            send_Dotask();
        }

    }

    /**
     * Posts the action to do_task.php with type set to task_status. The three uploaded paths are
     * sent under "yanzhengtupath", "yanzhengtupath_er" and "yanzhengtupath_san", and empty strings
     * are sent for any steps the task type does not use.
     */
    private void send_Dotask()
    {

        req=true;

        HashMap parms=new HashMap<String, String>();
        parms.put("taskid",taskParse.taskid+"");
        parms.put("type",taskParse.task_status+"");
        parms.put("yanzhengtupath",yanzhengtu_url+"");
        parms.put("yanzhengtupath_er",yanzhengtu_url_san+"");
        parms.put("yanzhengtupath_san",yanzhengtu_url_si+"");
        parms.put("input_zhuli_nickname",input_zhuli_nickname+"");

        new NetWorkReQuest(Activity_DoTask.this, new NetWorkCalback() {
            @Override
            public void uicallback(Object rspdata) {

                // req is cleared before getTaskData is called below, or that reload would be
                // dropped.
                req=false;

                BaseParse json=(BaseParse) rspdata;
                if (json.errorcode==0)
                {
                    // getTaskData only starts a request, so taskParse still holds the pre-submit
                    // task when task_status is read next. A successful proof submit (status 1)
                    // shows the finish dialog, whose button loads a random task. A successful
                    // sign-up (status 0) shows the server message.
                    getTaskData();

                    if (taskParse.task_status==1)
                    {
                        Util.showFinishTask_Dialog(Activity_DoTask.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                reqDetail_Random();

                            }
                        },taskParse.taskid);
                    }
                    else
                    {
                        if (json.message!=null && json.message.length()>0)
                        {
                            Toast.makeText(Activity_DoTask.this,json.message, Toast.LENGTH_LONG).show();
                        }
                    }


                }
                else {

                    if (json.message!=null && json.message.length()>0)
                    {
                        Toast.makeText(Activity_DoTask.this,json.message, Toast.LENGTH_LONG).show();
                    }


                    // A failed sign-up greys out and disables the bottom button until the next
                    // load rebinds it.
                    if (taskParse.task_status==0)
                    {
                        TextView btn_submit=findViewById(R.id.btn_submit);
                        btn_submit.setEnabled(false);
                        btn_submit.setTextColor(Color.WHITE);
                        btn_submit.setBackgroundColor(Color.parseColor("#999999"));
                    }

                }
            }
        }, BaseParse.class).setBusiUrl("do_task.php").setParas(parms).iExcute();
    }

    /**
     * Reloads the task in taskid with random "0". On success it resets the step-two proof state
     * and image, re-applies the btntype layout from the response and calls updateUI.
     */
    private void getTaskData() {
        // req is the one shared in-flight flag for getTaskData, onHideClick, reqDetail_Random and
        // send_Dotask. While it is true, another load is dropped, not queued. Each callback
        // clears it before doing anything else.
        if (req) return;

        req=true;
        HashMap<String, String> parms=new HashMap<>();
        parms.put("taskid",""+taskid);
        parms.put("random","0");

        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object rspdata) {
                req=false;

                // The response replaces taskParse before errorcode is checked. On failure updateUI
                // is skipped, so the screen keeps the old views while taskParse holds the failed
                // response.
                taskParse=(GetTaskParse)rspdata;
                if (taskParse.errorcode==0)
                {
                    yanzhengtu_url="";
                    // The response's taskid string is parsed to int, so a non-numeric id would
                    // throw here inside the callback.
                    taskid=Integer.parseInt(taskParse.taskid);

                    //证明
                    ImageView iv_yanzhengtu=findViewById(R.id.iv_yanzhengtu);
                    iv_yanzhengtu.setImageResource(R.mipmap.fabu);
                    yanzhengtu_path=null;

                    btntype=taskParse.step_one_btntype;//0复制

                    taskid=Integer.parseInt(taskParse.taskid);

                    // Restores the step-one blocks that the previous layout may have hidden, so
                    // each btntype branch starts from the same visible state.
                    findViewById(R.id.ll_barcode_tmp).setVisibility(View.VISIBLE);
                    findViewById(R.id.cons_step_one_a).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_step_one_openapp_sendwc).setVisibility(View.VISIBLE);

                    if (btntype==0)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("复制口令/链接");

                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setText("打开APP助力");

                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);

                    }
                    else if (btntype==1)
                    {
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);

                    }
                    else if (btntype==2)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("打开链接");

                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setText("发送微信好友");

                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);

                    }
                    else if (btntype==3)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("复制链接/口令");

                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setVisibility(View.GONE);

                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);

                    }
                    else if (btntype==4)
                    {
                        TextView tv_step_one_copy=findViewById(R.id.tv_step_one_copy);
                        tv_step_one_copy.setText("发送微信好友");

                        TextView tv_step_one_openapp_sendwc=findViewById(R.id.tv_step_one_openapp_sendwc);
                        tv_step_one_openapp_sendwc.setVisibility(View.GONE);

                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);

                    }
                    else if (btntype==5)
                    {
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
                        findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);

                    }
                    else if (btntype==6)
                    {
                        findViewById(R.id.ll_barcode_tmp).setVisibility(View.GONE);
                        findViewById(R.id.cons_step_one_a).setVisibility(View.GONE);
                        findViewById(R.id.tv_content3).setVisibility(View.GONE);
                        findViewById(R.id.ll_img).setVisibility(View.GONE);
                        findViewById(R.id.ll_app_market).setVisibility(View.VISIBLE);
                        TextView tv_content_two=findViewById(R.id.tv_content2);
                        tv_content_two.setText("应用名称：");
                    }

                    // Runs only after btntype and the step-one visibility are set, since
                    // updateUI's own btntype branches build on them.
                    updateUI();

                }

                if (taskParse.message!=null && taskParse.message.length()>0)
                {
                    Toast.makeText(Activity_DoTask.this,taskParse.message, Toast.LENGTH_LONG).show();
                }
            }
        }, GetTaskParse.class).setBusiUrl("get_task.php").setParas(parms).iExcute();
    }

}
