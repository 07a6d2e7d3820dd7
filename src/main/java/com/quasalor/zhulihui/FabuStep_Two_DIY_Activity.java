/*
 * Collects the second stage of publishing a task and submits it. Task settings arrive as intent
 * extras or saved state, and the user fills up to four steps through input dialogs. Each step that
 * carries an image uploads it at once to upload_picture.php, and the callback stores the returned
 * server path in barcodepath or one of the yanzhengtupath fields. tasktype decides which rows and
 * headings show, which dialog type each step opens, and which fields onFabuClick requires.
 * onFabuClick checks only those server paths, so an upload must finish before publishing. It posts
 * a flat string map to submit_task.php and, on success, returns RESULT_OK and opens
 * Fabu_Finish_Activity.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FabuStep_Two_DIY_Activity extends AppCompatActivity {

    /**
     * Server path of verification image 1, written only by the upload callback in
     * onAdd_steptwoClick. onFabuClick requires at least 5 characters for every task type, so the
     * initial empty string blocks publishing until that upload succeeds.
     */
    String yanzhengtupath="";
    /**
     * Server path of verification image 2, written by the upload callback in onAdd_stepthreeClick.
     * It is null after a failed upload and is checked in onFabuClick only for tasktype 1038, 1039
     * and 1040.
     */
    String yanzhengtupath_two="";
    /**
     * Server path of verification image 3, written by the upload callback in onAdd_stepfourClick.
     * It follows the same rules as yanzhengtupath_two.
     */
    String yanzhengtupath_three="";
    /**
     * Read from the intent or saved state and only forwarded to submit_task.php as the isrefuse
     * parameter.
     */
    int isrefuse;
    /**
     * Set after the submit request is launched and cleared in its callback. While it is true,
     * onFabuClick shows a toast and returns instead of posting a second request.
     */
    boolean isuploading=false;
    /**
     * platform, market_type, market_keyword, market_keyword_pos and productname come in from the
     * intent and are passed through unchanged to the submit map. Null values become empty strings
     * just before sending, except productname.
     */
    String platform;
    String market_type;
    String market_keyword;
    String market_keyword_pos;
    String productname;
    /**
     * Both hold text typed in the step-one dialog for tasktype 1040 (step type 6). They are null
     * when not yet entered or when the entry was empty, and they are cleared to empty strings at
     * submit for every other task type.
     */
    String app_market_name;
    String app_name;
    /**
     * For text steps, step_one_content holds the typed URL or phrase. For image steps, it and the
     * step two to four contents hold the local file path of the chosen image, not the server path.
     */
    String step_one_desc;
    String step_two_desc;
    String step_two_content;
    String step_one_content;
    String step_three_desc;
    String step_three_content;
    String step_four_desc;
    String step_four_content;
    /**
     * Chooses the step headings, visible rows, dialog types and required fields. Codes other than
     * those tested here fall through every branch, and step one then opens dialog type 0 with no
     * defaults.
     */
    int tasktype;
    /**
     * price, time_minute_dotask, time, danshu and taskname come from the previous screen and are
     * sent as-is. price and danshu are also parsed as integers when the server returns errorcode
     * 1005.
     */
    String price;
    String time_minute_dotask;
    String time;
    String danshu;
    String taskname;
    /**
     * Static, so it is shared by every instance of this screen. onCreate clears it so that a
     * phrase from an earlier task does not leak into a new submission. It is filled only by step
     * type 8 (tasktype 1042).
     */
    public static String step_one_kouling_content="";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the intent-derived settings and the first two step descriptions. The keys
        // must match the ones read in onRestoreInstanceState and onCreate.
        outState.putInt("tasktype", tasktype);
        outState.putInt("isrefuse", isrefuse);
        outState.putString("price", price);
        outState.putString("time_minute_dotask", time_minute_dotask);
        outState.putString("time",time);
        outState.putString("danshu",danshu);
        outState.putString("taskname",taskname);

        outState.putString("step_one_desc",step_one_desc);
        outState.putString("step_two_desc",step_two_desc);
        outState.putString("platform", platform);
        outState.putString("market_type", market_type);
        outState.putString("market_keyword", market_keyword);
        outState.putString("market_keyword_pos", market_keyword_pos);
        outState.putString("productname", productname);

        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate on recreation, so it overwrites the same values onCreate already
        // read from the bundle. It also restores step_one_desc and step_two_desc, which onCreate
        // does not read.
        tasktype = savedInstanceState.getInt("tasktype");
        isrefuse = savedInstanceState.getInt("isrefuse");
        price = savedInstanceState.getString("price");
        time_minute_dotask = savedInstanceState.getString("time_minute_dotask");
        time = savedInstanceState.getString("time");
        danshu =savedInstanceState.getString("danshu");
        taskname =savedInstanceState.getString("taskname");

        step_one_desc = savedInstanceState.getString("step_one_desc");
        step_two_desc = savedInstanceState.getString("step_two_desc");
        platform = savedInstanceState.getString("platform");
        market_type = savedInstanceState.getString("market_type");
        market_keyword = savedInstanceState.getString("market_keyword");
        market_keyword_pos = savedInstanceState.getString("market_keyword_pos");
        productname = savedInstanceState.getString("productname");

    }

    /**
     * Bound from the layout. It closes the screen without setting a result, so the caller receives
     * its default cancelled result.
     */
    public void onBackClick(View view){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_step_two_diy);
        Util.setTRANSLUCENT_STATUS(this);
        // A saved bundle takes priority over the intent, so values restored after recreation win
        // over the original extras. Without extras, the ints default to 0 and the strings are
        // null.
        if(savedInstanceState!=null){
            tasktype = savedInstanceState.getInt("tasktype");
            isrefuse = savedInstanceState.getInt("isrefuse");
            price = savedInstanceState.getString("price");
            time_minute_dotask = savedInstanceState.getString("time_minute_dotask");
            time = savedInstanceState.getString("time");
            danshu =savedInstanceState.getString("danshu");
            taskname =savedInstanceState.getString("taskname");

            platform = savedInstanceState.getString("platform");
            market_type = savedInstanceState.getString("market_type");
            market_keyword = savedInstanceState.getString("market_keyword");
            market_keyword_pos = savedInstanceState.getString("market_keyword_pos");
            productname = savedInstanceState.getString("productname");
        }else {
            tasktype = getIntent().getIntExtra("tasktype", 0);
            isrefuse = getIntent().getIntExtra("isrefuse", 0);
            price = getIntent().getStringExtra("price");
            time_minute_dotask = getIntent().getStringExtra("time_minute_dotask");
            time = getIntent().getStringExtra("time");
            danshu = getIntent().getStringExtra("danshu");
            taskname = getIntent().getStringExtra("taskname");

            platform = getIntent().getStringExtra("platform");
            market_type = getIntent().getStringExtra("market_type");
            market_keyword = getIntent().getStringExtra("market_keyword");
            market_keyword_pos = getIntent().getStringExtra("market_keyword_pos");
            productname = getIntent().getStringExtra("productname");
        }
        // Reset on every creation because the field is static and would otherwise keep the phrase
        // from a previous instance.
        step_one_kouling_content="";
        ((TextView)findViewById(R.id.tv_task_desc)).setText(Html.fromHtml(getResources().getString(R.string.stepone_tips)));

        // Picks the step-one heading by tasktype. An unrecognised code keeps whatever heading the
        // layout defines.
        TextView tv_step_one = (TextView)findViewById(R.id.tv_step_one);
        if(tasktype==1019){
            tv_step_one.setText("第一步：上传任务网址");
        }else   if(tasktype==1021){
            tv_step_one.setText("第一步：添加任务口令和说明");
        }else   if(tasktype==1020){
            tv_step_one.setText("第一步：上传任务二维码");
        }else   if(tasktype==1038){
            tv_step_one.setText("第一步：特点说明和上传网址");
        }else   if(tasktype==1039){
            tv_step_one.setText("第一步：特点说明和上传二维码");
        }else   if(tasktype==1040){
            tv_step_one.setText("第一步：应用查找和特点说明");
        }else   if(tasktype==1041){
            tv_step_one.setText("第一步：添加应用图标");
        }else   if(tasktype==1042){
            tv_step_one.setText("第一步：特点说明和上传二维码、口令");
        }
        // These four types show the third and fourth step rows and relabel step two. Their submit
        // rules differ: 1042 does not require steps three and four in onFabuClick, but 1040, 1039
        // and 1038 do.
        if(tasktype==1040||tasktype==1039||tasktype==1038||tasktype==1042){
            findViewById(R.id.ll_third).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_four).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_step_two)).setText("第二步：添加验证示例图1");
        }if(tasktype==1041){

            // 1041 shows only the third row, which matches onFabuClick requiring step_three_desc
            // but not verification images 2 and 3 for that type.
            findViewById(R.id.ll_third).setVisibility(View.VISIBLE);

            ((TextView)findViewById(R.id.tv_step_two)).setText("第二步：添加验证示例图1");
        }

    }
    /**
     * Opens the step-one dialog with a type and prefilled values chosen from tasktype. The confirm
     * callback validates the input, stores it in the step_one fields and mirrors it on screen. For
     * image types, it also starts the upload that sets barcodepath.
     */
    public void onAdd_steponeClick(View view){
        // Stays 0 for tasktype 1021 and for any unrecognised code. The confirm handler treats 0 as
        // a text step that needs a phrase.
        int step_type=0;
        String defalutvalue=null;
        String defaultcontent=null;
        if(tasktype==1019){
            step_type=1;
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1020){
            step_type=2;
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1021){
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1038){
            step_type=4;
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1039){
            step_type=5;
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1042){
            step_type=8;
            defalutvalue=step_one_desc;
            defaultcontent=step_one_content;
        }else if(tasktype==1040){
            step_type=6;
            defalutvalue=step_one_desc;
            // Prefills "market;app" only when both names were accepted before. For example,
            // "StoreX" and "AppY" become "StoreX;AppY". Otherwise the dialog opens with no content
            // default.
            if(app_market_name!=null&&app_name!=null) {
                defaultcontent = app_market_name + ";" + app_name;
            }
        }else if(tasktype==1041){
            // 1041 passes no description default, which matches its description being optional.
            step_type=7;
            defaultcontent=step_one_content;
        }
        // A copy is needed because the anonymous listener can only capture an effectively final
        // local, and step_type is reassigned above.
        int type_t=step_type;
        // onConfirm returns false after showing a toast when a check fails, and true when the
        // input is accepted.
        Util.ShowTaskStepInputDialog(FabuStep_Two_DIY_Activity.this, type_t, defalutvalue, defaultcontent, new OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(View view) {
                // Text branch: step types 1 and 4 need an http(s) URL, and 0 needs a phrase.
                // Fields are written only after every check passes, so a rejected entry leaves the
                // previous values intact.
                if(type_t==1||type_t==0||type_t==4){
                    String et_step_desc = ((EditText) view.findViewById(R.id.et_step_desc)).getText().toString();
                    String et_step_content = ((EditText) view.findViewById(R.id.et_step_content)).getText().toString();
                    // Length counts chars. For example, "abcd" (4) is rejected and "abcde" (5) is
                    // accepted.
                    if(et_step_desc ==null||et_step_desc.length()<5){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // Types 1 and 4 get a URL message and type 0 gets a phrase message. Both still
                    // reject content shorter than 5 characters.
                    if(et_step_content ==null||et_step_content.length()<5){
                        if(type_t==1||type_t==4) {
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交合格的网址", Toast.LENGTH_LONG).show();
                        }if(type_t==0){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交不少于5个字符的口令", Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }

                    if(type_t==1||type_t==4){
                        if(!et_step_content.startsWith("http://")&&!et_step_content.startsWith("https://")){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交合格的http网址", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    step_one_desc =et_step_desc;
                    step_one_content=et_step_content;

                    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                    TextView tv_step_one_desc = (TextView)findViewById(R.id.tv_step_one_desc);
                    TextView tv_step_one_content = (TextView)findViewById(R.id.tv_step_one_content);

                    tv_step_one_desc.setText(step_one_desc);
                    tv_step_one_content.setText(step_one_content);
                    tv_step_one_desc.setVisibility(View.VISIBLE);
                    tv_step_one_content.setVisibility(View.VISIBLE);
                    // Hides the image preview, since a text step replaces any image shown before.
                    findViewById(R.id.iv_step_one_content).setVisibility(View.GONE);
                }else if(type_t==6){
                    String et_step_desc = ((EditText) view.findViewById(R.id.et_step_desc)).getText().toString();
                    if(et_step_desc ==null||et_step_desc.length()<5){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    step_one_desc =et_step_desc;
                    app_market_name = ((EditText) view.findViewById(R.id.et_appmarket_name)).getText().toString();
                    // An empty name is stored as null, so both the prefill test above and the
                    // checks in onFabuClick treat it as missing.
                    if(app_market_name.length()<=0){
                        app_market_name=null;
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "市场名称不能为空", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    app_name = ((EditText) view.findViewById(R.id.et_appname)).getText().toString();
                    if(app_name.length()<=0){
                        app_name=null;
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "应用名称不能为空", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                    TextView tv_step_one_desc = (TextView)findViewById(R.id.tv_step_one_desc);
                    TextView tv_step_one_content = (TextView)findViewById(R.id.tv_step_one_content);

                    tv_step_one_desc.setText(step_one_desc);
                    // Shows both names on two labelled lines instead of raw content. The names are
                    // kept in their own fields, not in step_one_content.
                    tv_step_one_content.setText("应用市场名称："+app_market_name+"\n应用名称："+app_name);
                    tv_step_one_desc.setVisibility(View.VISIBLE);
                    tv_step_one_content.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_step_one_content).setVisibility(View.GONE);
                }else if(type_t==2||type_t==5||type_t==7||type_t==8){

                    step_one_content=null;
                    String et_step_desc = ((EditText) view.findViewById(R.id.et_step_desc)).getText().toString();
                    // Types 7 and 8 accept a description shorter than 5 characters, or an empty
                    // one. onFabuClick still requires 5 or more for type 8 (tasktype 1042) but not
                    // for 1041.
                    if(et_step_desc ==null||et_step_desc.length()<5){
                        if(type_t==2||type_t==5) {
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                    step_one_desc =et_step_desc;
                    // Type 8 also takes a typed phrase, stored in the static field that is sent at
                    // submit as step_one_kouling_content.
                    if(type_t==8){
                        String et_step_content = ((EditText) view.findViewById(R.id.et_step_content)).getText().toString();
                        step_one_kouling_content=et_step_content;
                    }
                    // The dialog's image view carries the chosen local file path as its tag. A
                    // null tag means no image was picked.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()==null){
                        if(type_t==7){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请要求提交应用图标", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请要求提交二维码图片", Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                    String local_upload_path = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                    // A path shorter than 5 characters is treated the same as no image.
                    if(local_upload_path ==null||local_upload_path.length()<5){
                        if(type_t==7){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请要求提交应用图标", Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请要求提交二维码图片", Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }else {
                        step_one_content=local_upload_path;
                    }



                    TextView tv_step_one_desc = (TextView)findViewById(R.id.tv_step_one_desc);
                    // Type 7 shows only the image, so the description label and separator are
                    // hidden.
                    if(type_t==7){
                        tv_step_one_desc.setVisibility(View.GONE);
                        findViewById(R.id.view_line).setVisibility(View.GONE);
                    }else {
                        tv_step_one_desc.setVisibility(View.VISIBLE);
                        tv_step_one_desc.setText(step_one_desc);
                        if(type_t==8){
                            TextView tv_step_one_content = (TextView)findViewById(R.id.tv_step_one_content);
                            tv_step_one_content.setVisibility(View.VISIBLE);
                            tv_step_one_content.setText(step_one_kouling_content);
                        }

                        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                    }


                    // Always true here, because a null tag already returned false above. It
                    // decodes the local file into the preview and uploads it with no extra
                    // parameters.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()!=null){
                        step_one_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        ImageView iv_step_one_content = (ImageView)findViewById(R.id.iv_step_one_content);

                        iv_step_one_content.setVisibility(View.VISIBLE);
                        iv_step_one_content.setImageBitmap(BitmapFactory.decodeFile(step_one_content));

                        HashMap<String, String> parasMap = new HashMap<>();
                        String[] file_path = {step_one_content};
                        NetWorkReQuest netWorkReQuest_advert=new NetWorkReQuest(FabuStep_Two_DIY_Activity.this, new NetWorkCalback(){
                            @Override
                            public void uicallback(Object result) {
                                // Returns early if the screen is closing, so neither the loading
                                // dialog nor barcodepath is touched.
                                if(FabuStep_Two_DIY_Activity.this.isFinishing())return;
                                Util.CloseLoadingDialog();
                                Upload_PictureParse up_picture= (Upload_PictureParse)result;
                                if(up_picture.errorcode==0){
                                    // barcodepath is written only here, when the upload callback
                                    // arrives, so onFabuClick sees the new path only after this
                                    // runs. A failed upload sets it to null, which blocks
                                    // publishing even if an earlier upload succeeded.
                                    barcodepath=up_picture.imgpath;
                                }else{
                                    barcodepath=null;
                                    Toast.makeText(FabuStep_Two_DIY_Activity.this, up_picture.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parasMap)
                                .setFilePath(file_path);
                        netWorkReQuest_advert.iExcute();
                        // The loading dialog opens right after the request starts, and the
                        // callback above closes it.
                        Util.ShowLoadingDialog(FabuStep_Two_DIY_Activity.this,"上传中...");
                    }
                }
                return true;
            }

            @Override
            public void onClose(View view) {

            }
        });
    }
    /**
     * Opens the step-two dialog, validates the description and verification image, and uploads the
     * image so its callback sets yanzhengtupath.
     */
    public void onAdd_steptwoClick(View view){
        String defalutstep = step_two_desc;
        String defaultcontent = step_two_content;
        // Type 3 is the default, including 1042 and 1041's neighbours, while 1038, 1039 and 1040
        // use 43 and 1041 uses 77. All three take the same path in onConfirm.
        int step_type=3;
        if (tasktype==1038||tasktype==1039||tasktype==1040){
            step_type=43;
        }
        if (tasktype==1041){
            step_type=77;
        }
        int type_t=step_type;
        Util.ShowTaskStepInputDialog(FabuStep_Two_DIY_Activity.this, type_t, defalutstep, defaultcontent, new OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(View view) {
                if(type_t==3||type_t==43||type_t==77){
                    step_two_desc =((EditText)view.findViewById(R.id.et_step_desc)).getText().toString();
                    // step_two_desc is assigned before this check, so a rejected short text
                    // remains in the field and prefills the next opening.
                    if(step_two_desc ==null||step_two_desc.length()<5){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    // step_two_content takes the local path from the tag. An empty path is
                    // rejected, while any non-empty path passes.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()==null){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交验证图", Toast.LENGTH_LONG).show();
                        return false;
                    }else {
                        step_two_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        if(step_two_content.length()<1){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交合法验证图", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    TextView tv_step_two_desc = (TextView)findViewById(R.id.tv_step_two_desc);
                    tv_step_two_desc.setVisibility(View.VISIBLE);
                    tv_step_two_desc.setText(step_two_desc);
                    findViewById(R.id.view_line_t).setVisibility(View.VISIBLE);

                    // Always true after the checks above. It previews the local file and uploads
                    // it, and only the callback's server path counts for publishing.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()!=null){
                        step_two_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        ImageView iv_step_two_content = (ImageView)findViewById(R.id.iv_step_two_content);
                        iv_step_two_content.setVisibility(View.VISIBLE);
                        iv_step_two_content.setImageBitmap(BitmapFactory.decodeFile(step_two_content));

                        HashMap<String, String> parasMap = new HashMap<>();
                        String[] file_path = {step_two_content};
                        NetWorkReQuest netWorkReQuest_advert=new NetWorkReQuest(FabuStep_Two_DIY_Activity.this, new NetWorkCalback(){
                            @Override
                            public void uicallback(Object result) {
                                // Skips closing the loading dialog and storing the path when the
                                // screen is already finishing.
                                if(FabuStep_Two_DIY_Activity.this.isFinishing())return;
                                Util.CloseLoadingDialog();
                                Upload_PictureParse up_picture= (Upload_PictureParse)result;
                                if(up_picture.errorcode==0){
                                    // A failed upload sets yanzhengtupath to null, which makes
                                    // onFabuClick ask for verification image 1 again.
                                    yanzhengtupath=up_picture.imgpath;
                                }else{
                                    yanzhengtupath=null;
                                    Toast.makeText(FabuStep_Two_DIY_Activity.this, up_picture.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parasMap)
                                .setFilePath(file_path);
                        netWorkReQuest_advert.iExcute();
                        Util.ShowLoadingDialog(FabuStep_Two_DIY_Activity.this,"上传中...");
                    }
                }

                return true;
            }

            @Override
            public void onClose(View view) {

            }
        });
    }

    /**
     * Step-three dialog: the same validation and upload flow as step two, writing
     * yanzhengtupath_two. It uses type 78 for 1041 and 44 for all others.
     */
    public void onAdd_stepthreeClick(View view){
        String defalutstep = step_three_desc;
        String defaultcontent = step_three_content;
        int step_type=44;
        if (tasktype==1041){
            step_type=78;
        }
        int type_t=step_type;
        Util.ShowTaskStepInputDialog(FabuStep_Two_DIY_Activity.this, type_t, defalutstep, defaultcontent, new OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(View view) {
                if(type_t==44||type_t==78){
                    // The text is stored before validation, so a rejected entry still becomes the
                    // next default.
                    step_three_desc =((EditText)view.findViewById(R.id.et_step_desc)).getText().toString();
                    if(step_three_desc ==null||step_three_desc.length()<5){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()==null){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交验证图", Toast.LENGTH_LONG).show();
                        return false;
                    }else {
                        step_three_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        if(step_three_content.length()<1){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交合法验证图", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    TextView tv_step_third_desc = (TextView)findViewById(R.id.tv_step_third_desc);
                    tv_step_third_desc.setVisibility(View.VISIBLE);
                    tv_step_third_desc.setText(step_three_desc);
                    findViewById(R.id.view_line_t_three).setVisibility(View.VISIBLE);

                    // Previews the local image and uploads it, and the server path arrives later
                    // through the callback below.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()!=null){
                        step_three_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        ImageView iv_step_third_content = (ImageView)findViewById(R.id.iv_step_third_content);
                        iv_step_third_content.setVisibility(View.VISIBLE);
                        iv_step_third_content.setImageBitmap(BitmapFactory.decodeFile(step_three_content));

                        HashMap<String, String> parasMap = new HashMap<>();
                        String[] file_path = {step_three_content};
                        NetWorkReQuest netWorkReQuest_advert=new NetWorkReQuest(FabuStep_Two_DIY_Activity.this, new NetWorkCalback(){
                            @Override
                            public void uicallback(Object result) {
                                if(FabuStep_Two_DIY_Activity.this.isFinishing())return;
                                Util.CloseLoadingDialog();
                                Upload_PictureParse up_picture= (Upload_PictureParse)result;
                                if(up_picture.errorcode==0){
                                    // Used by onFabuClick only for tasktype 1038, 1039 and 1040,
                                    // while 1041 needs only step_three_desc.
                                    yanzhengtupath_two=up_picture.imgpath;
                                }else{
                                    yanzhengtupath_two=null;
                                    Toast.makeText(FabuStep_Two_DIY_Activity.this, up_picture.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parasMap)
                                .setFilePath(file_path);
                        netWorkReQuest_advert.iExcute();
                        Util.ShowLoadingDialog(FabuStep_Two_DIY_Activity.this,"上传中...");
                    }
                }

                return true;
            }

            @Override
            public void onClose(View view) {

            }
        });
    }
    /**
     * Step-four dialog with fixed type 45. It follows the same validate, preview and upload
     * sequence and stores the server path in yanzhengtupath_three.
     */
    public void onAdd_stepfourClick(View view){
        String defalutstep = step_four_desc;
        String defaultcontent = step_four_content;
        int type_t=45;
        Util.ShowTaskStepInputDialog(FabuStep_Two_DIY_Activity.this, type_t, defalutstep, defaultcontent, new OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(View view) {
                // type_t is always 45 here, so the branch always runs.
                if(type_t==45){
                    step_four_desc =((EditText)view.findViewById(R.id.et_step_desc)).getText().toString();
                    if(step_four_desc ==null||step_four_desc.length()<5){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "说明要求最少5个字符", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()==null){
                        Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交验证图", Toast.LENGTH_LONG).show();
                        return false;
                    }else {
                        step_four_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        if(step_four_content.length()<1){
                            Toast.makeText(FabuStep_Two_DIY_Activity.this, "请提交合法验证图", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    TextView tv_step_four_desc = (TextView)findViewById(R.id.tv_step_four_desc);
                    tv_step_four_desc.setVisibility(View.VISIBLE);
                    tv_step_four_desc.setText(step_four_desc);
                    findViewById(R.id.view_line_t_four).setVisibility(View.VISIBLE);

                    // Decodes the chosen file for the preview before the upload starts, and the
                    // loading dialog is shown after the request is launched.
                    if(view.findViewById(R.id.iv_yanzhengtu).getTag()!=null){
                        step_four_content = (String) view.findViewById(R.id.iv_yanzhengtu).getTag();
                        ImageView iv_step_four_content = (ImageView)findViewById(R.id.iv_step_four_content);
                        iv_step_four_content.setVisibility(View.VISIBLE);
                        iv_step_four_content.setImageBitmap(BitmapFactory.decodeFile(step_four_content));

                        HashMap<String, String> parasMap = new HashMap<>();
                        String[] file_path = {step_four_content};
                        NetWorkReQuest netWorkReQuest_advert=new NetWorkReQuest(FabuStep_Two_DIY_Activity.this, new NetWorkCalback(){
                            @Override
                            public void uicallback(Object result) {
                                if(FabuStep_Two_DIY_Activity.this.isFinishing())return;
                                Util.CloseLoadingDialog();
                                Upload_PictureParse up_picture= (Upload_PictureParse)result;
                                if(up_picture.errorcode==0){
                                    // Required by onFabuClick for tasktype 1038, 1039 and 1040,
                                    // and sent as an empty string otherwise.
                                    yanzhengtupath_three=up_picture.imgpath;
                                }else{
                                    yanzhengtupath_three=null;
                                    Toast.makeText(FabuStep_Two_DIY_Activity.this, up_picture.message, Toast.LENGTH_LONG).show();
                                }
                            }
                        },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(parasMap)
                                .setFilePath(file_path);
                        netWorkReQuest_advert.iExcute();
                        Util.ShowLoadingDialog(FabuStep_Two_DIY_Activity.this,"上传中...");
                    }
                }

                return true;
            }

            @Override
            public void onClose(View view) {

            }
        });
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    /**
     * Opens a full-screen preview of the local step-one image only for types whose step one holds
     * an image (1020, 1039, 1042). Taps for other types, including 1041, do nothing.
     */
    public void onStepOnePicViweClick(View value){
        if(tasktype==1020||tasktype==1039||tasktype==1042){
            List<LocalMedia> selectList = new ArrayList<>();
            LocalMedia localMedia=new LocalMedia();
            // Uses the local path, not the uploaded server path.
            localMedia.setPath(step_one_content);
            selectList.add(localMedia);
            PictureSelector.create(FabuStep_Two_DIY_Activity.this)
                    .themeStyle(R.style.picture_default_style)
                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(0, selectList);
        }
    }
    /**
     * Previews the local step-two image. The path is null until a step-two dialog has been
     * confirmed.
     */
    public void onStepTwoPicViweClick(View value){
        List<LocalMedia> selectList = new ArrayList<>();
        LocalMedia localMedia=new LocalMedia();
        localMedia.setPath(step_two_content);
        selectList.add(localMedia);
        PictureSelector.create(FabuStep_Two_DIY_Activity.this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(0, selectList);
    }
    /**
     * Previews the local step-three image with the same single-item list as the other previews.
     */
    public void onStepThreePicViweClick(View value){
        List<LocalMedia> selectList = new ArrayList<>();
        LocalMedia localMedia=new LocalMedia();
        localMedia.setPath(step_three_content);
        selectList.add(localMedia);
        PictureSelector.create(FabuStep_Two_DIY_Activity.this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(0, selectList);
    }
    /**
     * Previews the local step-four image, starting at index 0 of a one-element list.
     */
    public void onStepFourPicViweClick(View value){
        List<LocalMedia> selectList = new ArrayList<>();
        LocalMedia localMedia=new LocalMedia();
        localMedia.setPath(step_four_content);
        selectList.add(localMedia);
        PictureSelector.create(FabuStep_Two_DIY_Activity.this)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(0, selectList);
    }
    /**
     * Opens the tutorial URL taken from the application's shared configuration in an in-app
     * browser view.
     */
    public void onCourseClick(View view){
        Util.OpenBrowView(FabuStep_Two_DIY_Activity.this,"发任务必看",MainApplication.getConfigParse().task_fa_jiaocheng_url);
    }

    /**
     * Server path of the step-one image, set only by a successful upload in onAdd_steponeClick.
     * onFabuClick sends it as content for the image task types. It is null until that upload
     * succeeds, and again after a later upload fails.
     */
    String barcodepath;
    /**
     * Validates every collected field in a fixed order and stops at the first failure with a
     * toast. It then builds the request map and posts it to submit_task.php. The callback handles
     * server errors and, on success, closes this screen and opens the finish screen.
     */
    public void onFabuClick(View view){
        if(isuploading){
            Toast.makeText(FabuStep_Two_DIY_Activity.this,"正在提交，请稍候...",Toast.LENGTH_LONG).show();
            return;
        }
        // Stays empty for 1040, whose step one is described by the app names instead of content.
        String step_a_content="";
        // Text types send the typed step-one content and need at least 5 characters.
        if(tasktype==1019||tasktype==1021||tasktype==1038){
            step_a_content = step_one_content;
            if(step_a_content ==null||step_a_content.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填写不少于5个字的内容",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Image types send the uploaded server path, not the local file. If the upload has not
        // completed or has failed, barcodepath is null and the submit stops here.
        if(tasktype==1020||tasktype==1041||tasktype==1039||tasktype==1042){
            step_a_content = barcodepath;
            if(step_a_content ==null||step_a_content.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请上传图片",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Every task type needs the step-two upload to have succeeded.
        if(yanzhengtupath ==null||yanzhengtupath.length()<5){
            Toast.makeText(FabuStep_Two_DIY_Activity.this,"请上传验证图1",Toast.LENGTH_LONG).show();
            return;
        }
        if(tasktype==1038||tasktype==1039||tasktype==1040){
            if(yanzhengtupath_two ==null||yanzhengtupath_two.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请上传验证图2",Toast.LENGTH_LONG).show();
                return;
            }
            if(yanzhengtupath_three ==null||yanzhengtupath_three.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请上传验证图3",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The step-one description needs 5 or more characters except for 1041, where it is then
        // forced to an empty string before sending.
        if(step_one_desc ==null||step_one_desc.length()<5){
            if(tasktype!=1041) {
                Toast.makeText(FabuStep_Two_DIY_Activity.this, "接单描述至少5个字的内容", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(tasktype==1041){
            step_one_desc="";
        }
        if(step_two_desc ==null||step_two_desc.length()<5){
            Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填验证描述",Toast.LENGTH_LONG).show();
            return;
        }
        // 1038, 1039 and 1040 require both extra descriptions, and their images were checked
        // above.
        if(tasktype==1038||tasktype==1039||tasktype==1040){
            if(step_three_desc ==null||step_three_desc.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填验证描述",Toast.LENGTH_LONG).show();
                return;
            }
            if(step_four_desc ==null||step_four_desc.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填验证描述",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // 1041 requires the step-three description, while its image upload is not checked.
        if(tasktype==1041){
            if(step_three_desc ==null||step_three_desc.length()<5){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填验证描述",Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Only 1040 requires the app names. Other types overwrite them with empty strings so that
        // stale values from an earlier dialog are never sent.
        if(tasktype==1040){
            if(app_market_name ==null||app_market_name.length()<1){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填应用市场名称",Toast.LENGTH_LONG).show();
                return;
            }
            if(app_name ==null||app_name.length()<1){
                Toast.makeText(FabuStep_Two_DIY_Activity.this,"请填应用名称",Toast.LENGTH_LONG).show();
                return;
            }
        }else {
            app_market_name="";
            app_name="";
        }
        // All values are strings. Concatenating with "" turns a null into the text "null" in Java,
        // so the fields below are first replaced with "" where null would matter.
        HashMap<String, String> parasMap = new HashMap<>();
        parasMap.put("price", price);
        parasMap.put("time", ""+time);
        parasMap.put("time_minute_dotask", time_minute_dotask);
        parasMap.put("taskname", ""+taskname);
        parasMap.put("danshu", ""+danshu);
        parasMap.put("content", ""+step_a_content);
        parasMap.put("tasktype", ""+tasktype);
        // Only the server path from the step-two upload is sent. The local file paths in the
        // step_content fields are never part of the request.
        parasMap.put("yanzhengtupath", ""+ yanzhengtupath);

        parasMap.put("step_b_desc", step_two_desc);
        parasMap.put("step_a_desc", step_one_desc);


        // Null extras and unused steps become empty strings so the map never carries a null or the
        // text "null" for these keys.
        if(step_three_desc ==null){
            step_three_desc ="";
        }
        if(step_four_desc ==null){
            step_four_desc ="";
        }
        if(app_name ==null){
            app_name ="";
        }
        if(app_market_name ==null){
            app_market_name ="";
        }
        if(yanzhengtupath_two ==null){
            yanzhengtupath_two ="";
        }
        if(yanzhengtupath_three ==null){
            yanzhengtupath_three ="";
        }
        if(platform ==null){
            platform ="";
        }
        if(market_type ==null){
            market_type ="";
        }
        if(market_keyword ==null){
            market_keyword ="";
        }
        if(market_keyword_pos ==null){
            market_keyword_pos ="";
        }
        if(step_one_kouling_content ==null){
            step_one_kouling_content ="";
        }
        parasMap.put("step_three_desc", step_three_desc);
        parasMap.put("step_four_desc", step_four_desc);
        parasMap.put("app_name", app_name);
        parasMap.put("app_market_name", app_market_name);
        parasMap.put("yanzhengtupath_two", ""+yanzhengtupath_two);
        parasMap.put("yanzhengtupath_three", ""+ yanzhengtupath_three);

        parasMap.put("platform", ""+platform);
        parasMap.put("market_type", ""+market_type);
        parasMap.put("market_keyword", ""+market_keyword);
        parasMap.put("market_keyword_pos", ""+market_keyword_pos);
        parasMap.put("productname", ""+productname);
        parasMap.put("isrefuse", ""+isrefuse);
        parasMap.put("step_one_kouling_content", step_one_kouling_content);
        // The callback runs on completion and clears isuploading before reading the parsed result.
        NetWorkReQuest netWorkReQuest_advert=new NetWorkReQuest(FabuStep_Two_DIY_Activity.this, new NetWorkCalback(){
            @Override
            public void uicallback(Object result) {
                if(FabuStep_Two_DIY_Activity.this.isFinishing())return;
                isuploading=false;
                Submit_Task_Parse submittaskparse= (Submit_Task_Parse)result;
                // errorcode 1005 passes danshu × price to the dialog, for example "10" and "3"
                // give 30. Both strings must parse as integers, otherwise Integer.parseInt throws
                // NumberFormatException.
                if(submittaskparse.errorcode==1005){
                    Util.showNotJindou_Dialog(FabuStep_Two_DIY_Activity.this,Integer.parseInt(danshu)*Integer.parseInt(price),submittaskparse.jindouyue);
                }else if(submittaskparse.errorcode==1031){
                    // errorcode 1031 shows the server message in a dialog whose button opens the
                    // VIP purchase dialog.
                    Util.showCommon_Text_Left_Dialog_Close(FabuStep_Two_DIY_Activity.this,  "温馨提示", null, null,
                            "了解会员", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Util.showBuyVip_Dialog(FabuStep_Two_DIY_Activity.this);
                                }
                            }, submittaskparse.message,true);
                }else if(submittaskparse.message!=null&&submittaskparse.message.length()>0){
                    Toast.makeText(FabuStep_Two_DIY_Activity.this, submittaskparse.message, Toast.LENGTH_LONG).show();
                }
                // A success can also show a server message through the toast above. It then
                // returns RESULT_OK with status "close" to the caller, finishes, and starts the
                // finish screen with the new task id and price.
                if(submittaskparse.errorcode==0){
                    Intent local_intent = new Intent();
                    local_intent.putExtra("status","close");
                    setResult(RESULT_OK, local_intent);
                    finish();
                    Intent intent =new Intent();
                    intent.putExtra("taskid",submittaskparse.taskid);
                    intent.putExtra("price",price);
                    intent.setClass(FabuStep_Two_DIY_Activity.this,Fabu_Finish_Activity.class);
                    startActivity(intent);
                }
            }
        },Submit_Task_Parse.class).setBusiUrl("submit_task.php").setParas(parasMap);
        netWorkReQuest_advert.iExcute();
        // Set after the request is launched. Until the callback clears it, repeated taps only show
        // a toast.
        isuploading=true;
    }
}
