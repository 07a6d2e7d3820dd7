/*
 * Sends user feedback text together with up to three optional pictures. Tapping any of the three
 * image slots opens a single-image picker, shows the chosen picture in that slot and uploads it to
 * upload_picture.php at once; the returned server path is kept as the slot view's tag. On submit,
 * the non-empty tags are joined with commas and posted with the text to submit_feedback.php, and
 * the screen closes when the server returns errorcode 0. Camera and storage permissions are
 * requested when the screen opens.
 */
package com.quasalor.zhulihui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.HashMap;
import java.util.List;

public class Activity_Feedback extends AppCompatActivity {


    /**
     * Each slot's tag holds the server path of its uploaded picture once an upload succeeds, and
     * is null before that.
     */
    ImageView iv_one;
    ImageView iv_two;
    ImageView iv_three;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("联系客服/意见反馈");
        Util.setTRANSLUCENT_STATUS(this);

        iv_one = (ImageView)findViewById(R.id.iv_one);
        iv_two = (ImageView)findViewById(R.id.iv_two);
        iv_three = (ImageView)findViewById(R.id.iv_three);
        iv_one.setOnClickListener(pic_pick);
        iv_two.setOnClickListener(pic_pick);
        iv_three.setOnClickListener(pic_pick);
        // The permission request's two result callbacks are empty, so granting or denying does not
        // change what the screen does.
        PermissionsUtils.getInstance().chekPermissions(this, permissions_1, permissionsResult);
    }

    public void onFeedbackClick(View v){
        String content = ((EditText)findViewById(R.id.et_content)).getText().toString();
        // An empty text shows a toast and nothing is sent.
        if(content==null||content.length()<=0){
            Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_LONG).show();
            return;
        }
        submit_feedback(content);
    }

    // 相机与存储读写权限
    String[] permissions_1 = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Both callbacks are empty.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
        }

        @Override
        public void forbitPermissons() {
        }
    };
    private void submit_feedback(final String content){
        // req blocks a second submit while one is pending; picture uploads do not check it.
        if(req)return;

        req =true;
        // 已上传图片的服务器路径以逗号拼接
        StringBuffer stringBuffer = new StringBuffer("");
        // d1 records whether a path has been written yet, so a comma only goes between paths:
        // slots two and three filled gives "p2,p3", only slot one gives "p1", and none gives "".
        boolean d1 = false;
        if(iv_one.getTag()!=null&&((String)iv_one.getTag()).length()>0){
            stringBuffer.append((String)iv_one.getTag());
            d1 = true;
        }
        if(iv_two.getTag()!=null&&((String)iv_two.getTag()).length()>0){
            if(d1)stringBuffer.append(","+(String)iv_two.getTag());
            else {
                stringBuffer.append((String) iv_two.getTag());
                d1 = true;
            }
        }
        if(iv_three.getTag()!=null&&((String)iv_three.getTag()).length()>0){
            if(d1)stringBuffer.append(","+(String)iv_three.getTag());
            else {
                stringBuffer.append((String) iv_three.getTag());
                d1 = true;
            }
        }

        HashMap<String,String> props = new HashMap<>();
        props.put("content",""+content);
        // Sends an empty string when no picture was uploaded.
        props.put("imgs",""+stringBuffer.toString());
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                // When the activity is finishing, it returns before req is cleared.
                if(isFinishing())return;
                req = false;
                BaseParse parse = (BaseParse) obj;
                if(parse.message!=null&&parse.message.length()>0)
                    Toast.makeText(Activity_Feedback.this, parse.message, Toast.LENGTH_LONG).show();
                // The screen closes only on errorcode 0; on any other code req has been cleared,
                // so the user can edit and submit again.
                if(parse.errorcode==0)finish();
            }
        },BaseParse.class).setBusiUrl("submit_feedback.php").setParas(props).iExcute();

    }
    public void onBackClick(View v) {
        finish();
    }
    public void onMoreClick(View v) {
        // Also just closes the screen.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    /**
     * One listener is shared by the three slots; the clicked view v decides which slot gets the
     * picture and the tag.
     */
    OnClickListener pic_pick = new OnClickListener(){

        @Override
        public void onClick(final View v){
            PictureSelector.create(Activity_Feedback.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isWeChatStyle(true)// Whether to use WeChat image selector style
                    .maxSelectNum(1)// maximum number of pictures selected
                    .isCompress(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(final List<LocalMedia> result) {
                            if(result!=null&&result.size()>0){
                                String path = result.get(0).getPath();
                                // On Android Q and later the picker's Android Q path is used
                                // instead of getPath for decoding and upload.
                                if(ZMFilePath.isAndroidQ()){
                                    path =result.get(0).getAndroidQToPath();
                                }
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                // The preview is set before the upload, so a failed upload still
                                // shows the new picture while the tag keeps its earlier value or
                                // stays null.
                                final ImageView iv_t = (ImageView)v;
                                iv_t.setImageBitmap(bitmap);
                                // No form fields are sent; the upload carries only the file given
                                // through setFilePath, which takes an array.
                                final HashMap<String,String> props = new HashMap<>();
                                final String[] pathss = new String[1];
                                pathss[0]=path;

                                new NetWorkReQuest(Activity_Feedback.this, new NetWorkCalback() {
                                    @Override
                                    public void uicallback(Object obj) {
                                        if(isFinishing())return;
                                        // Closes the loading dialog that was opened right after
                                        // this request started.
                                        Util.CloseLoadingDialog();
                                        Upload_PictureParse upload_intentionParse = (Upload_PictureParse) obj;
                                        if(upload_intentionParse.message!=null&&upload_intentionParse.message.length()>0)
                                            Toast.makeText(Activity_Feedback.this, upload_intentionParse.message, Toast.LENGTH_LONG).show();
                                        if(upload_intentionParse.errorcode ==0){
                                            // The tag is only updated on success, so
                                            // submit_feedback sends the last path that uploaded.
                                            iv_t.setTag(upload_intentionParse.imgpath);
                                        }
                                    }
                                },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(props).setFilePath(pathss).iExcute();
                                // Shown after the request starts; the callback above closes it
                                // unless the activity is finishing.
                                Util.ShowLoadingDialog(Activity_Feedback.this,"上传中...");
                            }
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
        }
    };
    boolean req =false;

}
