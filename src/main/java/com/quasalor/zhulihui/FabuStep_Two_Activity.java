/*
 * Runs the second step of publishing a task. It takes the task values from the launching Intent,
 * or from a saved Bundle after recreation, and shows a sample picture found by tasktype in the app
 * config. The user picks a verification picture, and when content_type is 2 a barcode picture, and
 * each pick is uploaded at once to upload_picture.php. The uploads write the server paths into
 * yanzhengtupath and barcodeurl, and onFabuClick reads these fields when it posts everything to
 * submit_task.php. On success it finishes with RESULT_OK and opens Fabu_Finish_Activity.
 */
package com.quasalor.zhulihui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.ui.home.GetConfigParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FabuStep_Two_Activity extends AppCompatActivity {
    /**
     * These values arrive from the previous step and are sent unchanged as request parameters in
     * onFabuClick. price and danshu are kept as strings and parsed to integers only in the 1005
     * error branch.
     */
    int tasktype;
    int isrefuse;
    String price;
    String time_minute_dotask;
    String time;
    String taskname;
    String danshu;
    int content_type;
    /**
     * Server path returned by a successful verification-picture upload. It starts as an empty
     * string, so a submit before any upload finishes sends "" for it.
     */
    String yanzhengtupath ="";
    /**
     * Local path of the verification picture. It is set from the config sample or from the
     * gallery, and set back to null when its upload fails. onFabuClick tests this field, not
     * yanzhengtupath, to decide whether a picture is present.
     */
    String picpath;
    /**
     * Local path of the picked barcode picture, used only for the preview in onBarcodeViweClick.
     */
    String barcodepath;
    /**
     * Server path of the uploaded barcode. When content_type is 2 it replaces the text field as
     * the submitted content.
     */
    String barcodeurl;
    String jiaocheng_url;
    ImageView iv_yanzhengtu;
    /**
     * Set when the submit request starts and cleared in its callback, so a second tap cannot send
     * a duplicate task.
     */
    boolean isuploading =false;
    @Override
    public void onSaveInstanceState(Bundle outState){
        outState.putInt("tasktype",tasktype);
        outState.putInt("isrefuse",isrefuse);
        outState.putString("price",price);
        outState.putString("time_minute_dotask",time_minute_dotask);
        outState.putString("time",time);
        outState.putString("taskname",taskname);

        outState.putString("danshu",danshu);
        outState.putInt("content_type",content_type);
        outState.putString("jiaocheng_url",this.jiaocheng_url);
        outState.putString("picpath",picpath);
        outState.putString("yanzhengtupath",yanzhengtupath);
        outState.putString("barcodeurl",barcodeurl);


        super.onSaveInstanceState(outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tasktype = savedInstanceState.getInt("tasktype");
        isrefuse = savedInstanceState.getInt("isrefuse");
        price = savedInstanceState.getString("price");
        time_minute_dotask = savedInstanceState.getString("time_minute_dotask");
        time = savedInstanceState.getString("time");
        taskname = savedInstanceState.getString("taskname");

        danshu = savedInstanceState.getString("danshu");
        jiaocheng_url = savedInstanceState.getString("jiaocheng_url");
        content_type = savedInstanceState.getInt("content_type");
        picpath = savedInstanceState.getString("picpath");
        yanzhengtupath = savedInstanceState.getString("yanzhengtupath");
        barcodeurl = savedInstanceState.getString("barcodeurl");
    }
    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
     */
    public  void  onBackClick(View v){
        finish();

    }
    /**
     * Depth-first search of the config task tree for the sample picture URL of the current
     * tasktype. For example, with tasktype 5 and a list [A(type 3, childs [B(type 5)])], A does
     * not match, the recursion into A's childs finds B, and B's URL is returned. A matching parent
     * returns before its children are searched. The result is null when no node matches.
     */
    private  String getYzTUrl(ArrayList<GetConfigParse.TaskItem>list){
        for (int i=0;i<list.size();i++){
            if (list.get(i).type ==tasktype){
                return list.get(i).task_step_two_zyturl;

            }
            // childs is dereferenced without a null test, so every TaskItem is expected to carry a
            // list, possibly empty.
            if (list.get(i).childs.size()>0){
                String url = getYzTUrl(list.get(i).childs);
                if (url!=null){
                    return url;
                }
            }
        }
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_step_two);
        Util.setTRANSLUCENT_STATUS(this);




        // A saved Bundle takes priority over the Intent, so values restored after process death
        // are not replaced by stale extras.
        if (savedInstanceState!=null){
            tasktype = savedInstanceState.getInt("tasktype");
            isrefuse = savedInstanceState.getInt("isrefuse");
            price = savedInstanceState.getString("price");
            time_minute_dotask = savedInstanceState.getString("time_minute_dotask");
            time = savedInstanceState.getString("time");
            danshu = savedInstanceState.getString("danshu");
            taskname= savedInstanceState.getString("taskname");
            content_type = savedInstanceState.getInt("content_type");
            jiaocheng_url = savedInstanceState.getString("jiaocheng_url");
            picpath = savedInstanceState.getString("picpath");
            yanzhengtupath = savedInstanceState.getString("yanzhengtupath");
            barcodeurl = savedInstanceState.getString("barcodeurl");
        }else {
            // Missing int extras default to 0, and missing string extras are null.
            tasktype = getIntent().getIntExtra("tasktype",0);
            isrefuse = getIntent().getIntExtra("isrefuse",0);
            price = getIntent().getStringExtra("price");
            time_minute_dotask = getIntent().getStringExtra("time_minute_dotask");
            time = getIntent().getStringExtra("time");
            taskname = getIntent().getStringExtra("taskname");
            danshu = getIntent().getStringExtra("danshu");
            content_type = getIntent().getIntExtra("content_type",0);
            jiaocheng_url = getIntent().getStringExtra("jiaocheng_url");
        }





        // content_type 2 means barcode content: the text-entry block is hidden, the barcode picker
        // is shown, and the explanatory title text changes.
        if (content_type == 2){
            findViewById(R.id.cl_two).setVisibility(View.GONE);
            findViewById(R.id.ll_barcode).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_task_title3).setVisibility(View.GONE);

            findViewById(R.id.tv_task_title4).setVisibility(View.GONE);
            findViewById(R.id.tv_task_title5).setVisibility(View.GONE);

            TextView tv_task_title2 =(TextView)findViewById(R.id.tv_task_title2);
            tv_task_title2.setText("示例验证图是告诉用户完成接单任务后，应该向您提交什么样的截图。");
        }
        iv_yanzhengtu = ((ImageView)findViewById(R.id.iv_yanzhengtu));

        TextView tv_farenwu_jiaocheng = (TextView)findViewById(R.id.tv_farenwu_jiaocheng);
        TextView tv_chakanjiaocheng  = (TextView)findViewById(R.id.tv_chakanjiaocheng) ;
        // The tutorial links are wired only when a non-empty tutorial URL was passed. Otherwise
        // both links are hidden.
        if (jiaocheng_url!=null && jiaocheng_url.length()>0){
            tv_farenwu_jiaocheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.OpenBrowView(FabuStep_Two_Activity.this,"任务教程",FabuStep_Two_Activity.this.jiaocheng_url);
                }
            });


            tv_chakanjiaocheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.OpenBrowView(FabuStep_Two_Activity.this,"任务教程",FabuStep_Two_Activity.this.jiaocheng_url);
                }
            });
            final EditText et_task_kouling_link = (EditText)findViewById(R.id.et_task_kouling_link);
            et_task_kouling_link.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tv_farenwu_jiaocheng.getVisibility() == View.VISIBLE){
                        tv_farenwu_jiaocheng.setVisibility(View.GONE);
                    }
                    if (et_task_kouling_link.getText().length()==0){
                        tv_farenwu_jiaocheng.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }else {
            tv_farenwu_jiaocheng.setVisibility(View.GONE);
            tv_chakanjiaocheng.setVisibility(View.GONE);
        }

        // Shows the configured sample picture for this tasktype, if one exists.
        String url = getYzTUrl(MainApplication.getConfigParse().list);
        if (url!=null && url.length()>0){
            iv_yanzhengtu.setAdjustViewBounds(true);
            Util.showImageView(this,url,iv_yanzhengtu);
            // Builds a local file path under "tmppic" from a filename derived from the prefixed
            // URL and stores it in picpath. This lets onPicViweClick preview that path, and
            // onFabuClick's picture check passes without the user picking anything.
            ZMFilePath filePath = new ZMFilePath();
            String fimename = ZMFilePath.urlToFilename("http://images.example/" + url);
            filePath.pushPathNode("tmppic");


            filePath.addFileName (fimename);
            picpath = filePath.toString();

        }

        EditText et_task_kouling_link = (EditText)findViewById(R.id.et_task_kouling_link);
        // content_type 1 changes only the hint. Other values keep the layout default.
        if (content_type == 1){
            et_task_kouling_link.setHint("请添加任务链接");
        }


    }
    /**
     * Opens the gallery for a single compressed image. On a result it shows the image, then
     * uploads it with no extra parameters. The upload callback stores the server path in
     * barcodeurl, or clears it on error.
     */
    public void onBarcodeClick(View v){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())

                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)

                .maxSelectNum(1)// 最大图片选择数量
                .isCompress(true)

                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(java.util.List<LocalMedia> result) {
                        if (result!=null && result.size()>0){
                            String picpath = result.get(0).getPath();
                            // On Android Q the path from getAndroidQToPath is used for both
                            // BitmapFactory.decodeFile and the upload instead of getPath.
                            if (ZMFilePath.isAndroidQ()){
                                picpath =  result.get(0).getAndroidQToPath();
                            }

                            FabuStep_Two_Activity.this.barcodepath = picpath;
                            Bitmap bitmap = BitmapFactory.decodeFile(picpath);


                            ImageView iv_barcode = (ImageView) findViewById(R.id.iv_barcode);

                            // The cast requires the ImageView's parent to be a ConstraintLayout. A
                            // fixed 240dp width with wrap-content height and adjustViewBounds lets
                            // the height follow the image's aspect ratio.
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_barcode.getLayoutParams();
                            params.width = Util.dip2px(FabuStep_Two_Activity.this,240);
                            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                            iv_barcode.setLayoutParams(params);
                            iv_barcode.requestLayout();
                            iv_barcode.setImageBitmap(bitmap);
                            iv_barcode.setAdjustViewBounds(true);

                            //上传图片
                            HashMap<String, String> paras = new HashMap<>();


                            String []path_array = new String[1];

                            path_array[0] = FabuStep_Two_Activity.this.barcodepath;
                            NetWorkReQuest request = new NetWorkReQuest(FabuStep_Two_Activity.this,new NetWorkCalback() {
                                @Override
                                public void uicallback(Object response) {
                                    // When the activity is closing, the callback returns before
                                    // any UI work, including closing the loading dialog.
                                    if (isFinishing()){
                                        return;
                                    }
                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse parse = (Upload_PictureParse) response;
                                    // barcodeurl is set on a successful upload. On failure it is
                                    // cleared, while the new picture stays on screen.
                                    if (parse.errorcode ==0){
                                        FabuStep_Two_Activity.this.barcodeurl = parse.imgpath;

                                    }else {
                                        FabuStep_Two_Activity.this.barcodeurl = null;
                                        Toast.makeText(FabuStep_Two_Activity.this, parse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, Upload_PictureParse.class);
                            request.setBusiUrl("upload_picture.php").setParas(paras).setFilePath(path_array).iExcute();

                            // The loading dialog is opened after the request is started, and only
                            // the callback closes it.
                            Util.ShowLoadingDialog(FabuStep_Two_Activity.this,"上传中...");



                        }
                    }

                    @Override
                    public void onCancel() {


                    }
                });
    }
    /**
     * With no barcode picked yet, a tap opens the picker. Otherwise the picked file is shown full
     * screen with the download button turned off.
     */
    public void onBarcodeViweClick(View v){
        if (barcodepath == null || barcodepath.length()<1){
            this.onBarcodeClick(v);
            return;
        }
        List<LocalMedia> miniapplist = new ArrayList<LocalMedia>();
        LocalMedia media = new LocalMedia();

        media.setPath(barcodepath);
        miniapplist.add(media);


        PictureSelector.create(this).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0,miniapplist);

    }
    /**
     * Same flow as onBarcodeViweClick, for picpath. picpath may be the cached config sample path
     * rather than a user pick.
     */
    public void onPicViweClick(View v){
        if (picpath == null || picpath.length()<1){
            this.onChangeYanzhengtuClick(v);
            return;
        }
        List<LocalMedia> miniapplist = new ArrayList<LocalMedia>();
        LocalMedia media = new LocalMedia();

        media.setPath(picpath);
        miniapplist.add(media);


        PictureSelector.create(this).themeStyle(R.style.picture_default_style).isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(0,miniapplist);

    }
    /**
     * Opens the general publishing tutorial URL from the app config, independent of the per-task
     * jiaocheng_url.
     */
    public void onCourseClick(View view) {

        Util.OpenBrowView(this,"发任务必看",MainApplication.getConfigParse().task_fa_jiaocheng_url);


    }
    /**
     * Works like onBarcodeClick but for the verification picture. The pick immediately replaces
     * picpath and the shown image, and a successful upload stores the server path in
     * yanzhengtupath.
     */
    public void onChangeYanzhengtuClick(View v){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())

                .imageEngine(GlideEngine.createGlideEngine())
                .isWeChatStyle(true)
                .maxSelectNum(1)// 最大图片选择数量
                .isCompress(true)
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(java.util.List<LocalMedia> result) {
                        if (result!=null && result.size()>0){
                            String picpath = result.get(0).getPath();
                            if (ZMFilePath.isAndroidQ()){
                                picpath =  result.get(0).getAndroidQToPath();
                            }

                            FabuStep_Two_Activity.this.picpath = picpath;
                            FabuStep_Two_Activity.this.iv_yanzhengtu.setAdjustViewBounds(true);
                            Bitmap bitmap = BitmapFactory.decodeFile(picpath);


                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) FabuStep_Two_Activity.this.iv_yanzhengtu.getLayoutParams();
                            params.width = Util.dip2px(FabuStep_Two_Activity.this,240);
                            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                            FabuStep_Two_Activity.this.iv_yanzhengtu.setLayoutParams(params);
                            FabuStep_Two_Activity.this.iv_yanzhengtu.requestLayout();
                            FabuStep_Two_Activity.this.iv_yanzhengtu.setImageBitmap(bitmap);

                            //上传图片
                            HashMap<String, String> paras = new HashMap<>();


                            String []path_array = new String[1];

                            path_array[0] = FabuStep_Two_Activity.this.picpath;
                            NetWorkReQuest request = new NetWorkReQuest(FabuStep_Two_Activity.this,new NetWorkCalback() {
                                @Override
                                public void uicallback(Object response) {
                                    if (isFinishing()){
                                        return;
                                    }
                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse parse = (Upload_PictureParse) response;
                                    if (parse.errorcode ==0){
                                        FabuStep_Two_Activity.this.yanzhengtupath = parse.imgpath;
                                    }else {
                                        // The check in onFabuClick then asks for a picture again.
                                        FabuStep_Two_Activity.this.picpath = null;
                                        Toast.makeText(FabuStep_Two_Activity.this, parse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, Upload_PictureParse.class);
                            request.setBusiUrl("upload_picture.php").setParas(paras).setFilePath(path_array).iExcute();

                            Util.ShowLoadingDialog(FabuStep_Two_Activity.this,"上传中...");



                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

    }
    public void onFabuClick(View v){

        // Blocks re-entry while a submit request is outstanding.
        if (isuploading){
            Toast.makeText(FabuStep_Two_Activity.this, "正在提交，请稍候...", Toast.LENGTH_LONG).show();
            return;
        }


        //验证
        if (picpath == null || picpath.length()<1){
            Toast.makeText(FabuStep_Two_Activity.this, "请填验证图", Toast.LENGTH_LONG).show();
            return;
        }
        // The text field supplies the content unless content_type is 2; in that case the uploaded
        // barcode URL is used, which is null when none has been uploaded or the last upload
        // failed.
        EditText et_task_kouling_link = (EditText)findViewById(R.id.et_task_kouling_link);
        String kouling_or_link = et_task_kouling_link.getText().toString();
        if (content_type == 2){
            kouling_or_link  =this.barcodeurl;
        }
        if (kouling_or_link == null || kouling_or_link.length()<1){
            Toast.makeText(FabuStep_Two_Activity.this, "请填内容", Toast.LENGTH_LONG).show();
            return;

        }
        // Appending "" turns each value into a string. A null field becomes the text "null", for
        // example danshu null is sent as "null".
        HashMap<String, String> paras = new HashMap<>();
        paras.put("price",this.price);
        paras.put("time",this.time+"");
        paras.put("time_minute_dotask",this.time_minute_dotask);
        paras.put("danshu",this.danshu+"");
        paras.put("taskname",this.taskname+"");
        paras.put("content",kouling_or_link+"");
        paras.put("tasktype",this.tasktype+"");

        paras.put("isrefuse",this.isrefuse+"");
        paras.put("yanzhengtupath",this.yanzhengtupath +"");

        NetWorkReQuest request = new NetWorkReQuest(this,new NetWorkCalback() {
            @Override
            public void uicallback(Object response) {
                if (isFinishing()){
                    return;
                }
                // Clearing the flag here lets the user submit again after a server error.
                isuploading =false;
                Submit_Task_Parse parse = (Submit_Task_Parse)response;
                // Error 1005 opens a dialog with the total cost and the parse.jindouyue value. The
                // cost is danshu times price, for example "10" and "5" give 50.
                if (parse.errorcode == 1005){
                    Util.showNotJindou_Dialog(FabuStep_Two_Activity.this,
                            Integer.parseInt(FabuStep_Two_Activity.this.danshu)* Integer.parseInt(FabuStep_Two_Activity.this.price),parse.jindouyue);


                }else {
                    // An empty or missing server message shows no toast.
                    if (parse.message == null || parse.message.length() <=0){

                    }else {
                        Toast.makeText(FabuStep_Two_Activity.this, parse.message, Toast.LENGTH_LONG).show();
                    }

                }

                // On success the caller receives RESULT_OK with status "close". This activity then
                // finishes and opens Fabu_Finish_Activity with the new task id and the price.
                if (parse.errorcode ==0){
                    Intent intent2 = new Intent();
                    intent2.putExtra("status", "close");
                    FabuStep_Two_Activity.this.setResult(Activity.RESULT_OK, intent2);
                    FabuStep_Two_Activity.this.finish();

                    Intent intent = new Intent();
                    intent.putExtra("taskid", parse.taskid);
                    intent.putExtra("price", FabuStep_Two_Activity.this.price);
                    intent.setClass(FabuStep_Two_Activity.this,Fabu_Finish_Activity.class);
                    startActivity(intent);
                }

            }
        }, Submit_Task_Parse.class);
        request.setBusiUrl("submit_task.php").setParas(paras).iExcute();


        // Set only after the request has been started. The callback clears it unless the activity
        // is finishing.
        isuploading =true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

    }

}
