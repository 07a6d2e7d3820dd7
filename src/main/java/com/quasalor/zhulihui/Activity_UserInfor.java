/*
 * Shows the user's profile (nickname, invite code and avatar) and lets the user change the
 * nickname and avatar. onCreate builds a UserInforItem from the saved bundle, or from the
 * launching intent's extras on a first start, and publishes it through UserInforViewModel. An
 * observer redraws the views whenever that data changes. A nickname edit goes through a dialog; an
 * avatar edit goes through the gallery picker and then an upload. Both paths end in
 * submit_userinfor, which on errorcode 0 writes the changed field into the view model's item and
 * republishes it so the observer redraws.
 */
package com.quasalor.zhulihui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.Upload_PictureParse;
import com.quasalor.zhulihui.ui.my.UserInforItem;
import com.quasalor.zhulihui.ui.my.UserInforViewModel;
import com.quasalor.zhulihui.util.GlideEngine;
import com.quasalor.zhulihui.util.PermissionsUtils;
import com.quasalor.zhulihui.util.Util;
import com.quasalor.zhulihui.util.ZMFilePath;

import java.util.HashMap;
import java.util.List;

public class Activity_UserInfor extends AppCompatActivity {
    /**
     * Holds the profile shown on screen. onSaveInstanceState reads it back, so edits made on this
     * screen survive recreation.
     */
    UserInforViewModel userInforViewModel;
    /**
     * Camera and storage permissions checked before the gallery picker opens.
     */
    String[] permissions= new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Both outcomes are empty. onPickImageClick opens the picker straight after the check instead
     * of waiting on this callback.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {

        }

        @Override
        public void forbitPermissons() {

        }
    };
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Reads the view model's current item rather than the intent extras, so a nickname or
        // avatar changed here is what gets restored.
        UserInforItem info = userInforViewModel.getData().getValue();
        outState.putString("username", info.username);
        outState.putString("invitecode", info.invitecode);
        outState.putString("imgurl", info.imgurl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        TextView tv_bar_title = findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("个人资料");
        Util.setTRANSLUCENT_STATUS(this);
        final UserInforItem saveInfo = new UserInforItem();
        // A non-null bundle means the activity is being recreated. Its values come from
        // onSaveInstanceState and may include edits, so they take priority over the intent, which
        // still carries the values from launch.
        if (savedInstanceState != null) {
            saveInfo.username = savedInstanceState.getString("username");
            saveInfo.invitecode = savedInstanceState.getString("invitecode");
            saveInfo.imgurl = savedInstanceState.getString("imgurl");
        } else {
            final Intent intent = getIntent();
            saveInfo.username = intent.getStringExtra("username");
            saveInfo.invitecode = intent.getStringExtra("invitecode");
            saveInfo.imgurl = intent.getStringExtra("imgurl");
        }

        userInforViewModel = new ViewModelProvider(this).get(UserInforViewModel.class);
        // Tied to this activity's lifecycle. It runs again after every setDataParse, including the
        // one in submit_userinfor.
        userInforViewModel.getData().observe(this, new Observer<UserInforItem>() {
            @Override
            public void onChanged(UserInforItem info) {
                final TextView tv_bar_title = findViewById(R.id.tv_bar_title);
                tv_bar_title.setText("个人资料");

                ImageView_Circle iv_touxiang = findViewById(R.id.iv_touxiang);
                // A null or empty imgurl shows the gray placeholder instead of loading an image.
                if (info.imgurl!=null && info.imgurl.length()>0) {
                    Util.showImageView(Activity_UserInfor.this, info.imgurl, iv_touxiang);
                } else {
                    iv_touxiang.setImageResource(R.drawable.round_cicle_gray);
                }

                TextView tv_invitecode = findViewById(R.id.tv_invitecode);
                tv_invitecode.setText(info.invitecode);
                TextView tv_nickname = findViewById(R.id.tv_nickname);
                tv_nickname.setText(info.username);
            }
        });
        // Publishing the item is what triggers the observer to fill the title, avatar, invite code
        // and nickname.
        userInforViewModel.setDataParse(saveInfo);
    }
    public void onNicknameClick(View view) {
        Util.showCommonDialog(this, R.layout.dialog_nickname_input,
                "提交",null,
                new OnDialogConfirmListener(){
                    @Override
                    public boolean onConfirm(View dialogview) {//按提交按钮时触发
                        EditText et_nicknamecontent = dialogview.findViewById(R.id.et_nicknamecontent);
                        String nickname = et_nicknamecontent.getText().toString();
                        // Passes an empty imgurl, so after success only the username is replaced
                        // and the avatar is kept.
                        submit_userinfor(nickname,"");
                        return true;
                    }
                    @Override
                    public void onClose(View dialogview) {
                    }
                },null);
    }
    public void onPickImageClick(View view) {
        // Only starts the permission check. The picker below opens right after it in the same
        // call.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
        final ImageView_Circle iv_touxiang = findViewById(R.id.iv_touxiang);
        // Image-only gallery, one item, single-select mode, with compression on.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//只选图片
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .isWeChatStyle(true)
                .maxSelectNum(1)// 最大图片选择数量
                .isCompress(true)//是否压缩图片
                .selectionMode(PictureConfig.SINGLE) //单选
                .forResult(new OnResultCallbackListener<LocalMedia>(){
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result!=null && result.size()>0) {
                            String path=result.get(0).getPath();
                            // On Android Q and above the path from getAndroidQToPath is used for
                            // both the preview and the upload.
                            if(ZMFilePath.isAndroidQ())  path = result.get(0).getAndroidQToPath();
                            Bitmap bm = BitmapFactory.decodeFile(path);

                            // The preview is set before the upload finishes. A failed upload only
                            // shows the server's message as a toast.
                            iv_touxiang.setImageBitmap(bm);
                            HashMap<String, String> paras = new HashMap<String, String>();
                            String[] filepaths=new String[1];
                            filepaths[0]=path;
                            // Uploads the file with no other parameters. On errorcode 0 the
                            // returned imgpath is submitted as the new avatar with an empty
                            // nickname, so only imgurl changes.
                            new NetWorkReQuest(Activity_UserInfor.this, new NetWorkCalback(){
                                public void uicallback(Object result) {
                                    if (Activity_UserInfor.this.isFinishing()) return;
                                    Util.CloseLoadingDialog();
                                    Upload_PictureParse parse= (Upload_PictureParse)result;
                                    if (parse.errorcode==0) {
                                        submit_userinfor("",parse.imgpath);
                                    } else {
                                        Toast.makeText(Activity_UserInfor.this, parse.message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            },Upload_PictureParse.class).setBusiUrl("upload_picture.php").setParas(paras).setFilePath(filepaths).iExcute();
                            // Shown after the request is started. The callback closes it unless
                            // the activity is already finishing.
                            Util.ShowLoadingDialog(Activity_UserInfor.this, "上传中...");
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }
    /**
     * Guards against overlapping submits. A second call while one is pending is dropped, not
     * queued. The flag is cleared first in the callback, before the finishing check.
     */
    boolean req=false;
    private void submit_userinfor(final String nickname, String imgurl) {
        if (req) return;
        req=true;
        HashMap<String, String> paras = new HashMap<String, String>();
        // String concatenation with "" turns a null argument into the text "null". Callers pass ""
        // for the field they are not changing.
        paras.put("nickname", ""+nickname);
        paras.put("imgurl", ""+imgurl);
        new NetWorkReQuest(this, new NetWorkCalback(){
            public void uicallback(Object result) {
                req=false;
                if (Activity_UserInfor.this.isFinishing()) return;
                BaseParse parse= (BaseParse)result;
                // The server message is shown on success and on failure alike.
                if (parse.message!=null && parse.message.length()>0) {
                    Toast.makeText(Activity_UserInfor.this, parse.message, Toast.LENGTH_LONG).show();
                }
                if (parse.errorcode == 0) { //姓名或者头像提交成功
                    // Edits the view model's current item in place, then republishes it. For
                    // example, nickname "abc" with imgurl "" changes only username.
                    UserInforItem userInforItem = userInforViewModel.getData().getValue();
                    if (nickname!=null && nickname.length()>0) {  //更新缓存的用户数据
                        userInforItem.username = nickname;
                    }
                    if (imgurl!=null && imgurl.length()>0) {
                        userInforItem.imgurl = imgurl;
                    }
                    userInforViewModel.setDataParse(userInforItem);
                }
            }
        },BaseParse.class).setBusiUrl("submit_userinfor.php").setParas(paras).iExcute();
    }
    /**
     * Back and more both just close this screen.
     */
    public void onBackClick(View view) {
        finish();
    }
    public void onMoreClick(View view) {
        finish();
    }
    @Override
    public void onResume(){
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
