/*
 * Shows the settings screen and holds username, invitecode and imgurl in a UserInforItem. These
 * values are restored from saved state or read from the Intent, then forwarded to
 * Activity_UserInfor. The exit entry is hidden unless a stored login has a non-empty sid. logout
 * asks for confirmation, calls logout.php and clears the local login only when errorcode is 0.
 * onExistClick clears the local login without a server call. Both set ResultCode_ToSettiong before
 * finishing.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.my.UserInforItem;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_Setting extends AppCompatActivity {
    /**
     * Request and result code pair for this screen. The result code is set only after
     * Util.clearLoginAccount returns true.
     */
    public static final int RequestCode_ToSettiong = 1009;
    public static final int ResultCode_ToSettiong = 1009009;

    /**
     * Holds only the three fields that are saved, restored and passed on to Activity_UserInfor.
     */
    UserInforItem ui=new UserInforItem();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only these three fields are saved, matching what onCreate restores.
        outState.putString("username", ui.username);
        outState.putString("invitecode", ui.invitecode);
        outState.putString("imgurl", ui.imgurl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView tv_bar_title=(TextView)findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("设置中心");
        Util.setTRANSLUCENT_STATUS(this);

        // Saved state takes priority over the Intent. Fields missing from the Intent are left
        // null.
        if(savedInstanceState!=null)
        {
            ui.username=savedInstanceState.getString("username");
            ui.invitecode=savedInstanceState.getString("invitecode");
            ui.imgurl=savedInstanceState.getString("imgurl");
        }
        else
        {
            ui.username = getIntent().getStringExtra("username");
            ui.invitecode=getIntent().getStringExtra("invitecode");
            ui.imgurl=getIntent().getStringExtra("imgurl");
        }

        // The then-branch is empty. Only a missing account, a null sid or an empty sid has an
        // effect: it hides tv_exist.
        if(Util.getLoginAccount(this)!=null&&Util.getLoginAccount(this).sid!=null&&Util.getLoginAccount(this).sid.length()>0)
        {

        }
        else
        {
            TextView tv_exist=findViewById(R.id.tv_exist);
            tv_exist.setVisibility(View.GONE);
        }

    }

    public void onInforClick(View view) {
        Intent intent =new Intent();
        intent.setClass(Activity_Setting.this,Activity_UserInfor.class);
        intent.putExtra("username",ui.username);
        intent.putExtra("invitecode",ui.invitecode);
        intent.putExtra("imgurl",ui.imgurl);
        startActivity(intent);
    }


    //注销登录。
    public void logout(View view) {
            // The confirm listener runs the server logout. The cancel button is given a null
            // listener.
            Util.showCommon_Text_Center_Dialog(Activity_Setting.this, "温馨提示",
                    "确认注销",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // logout.php is posted with an empty parameter map.
                            HashMap<String, String> paras = new HashMap<>();

                            new NetWorkReQuest(Activity_Setting.this, new NetWorkCalback() {
                                @Override
                                public void uicallback(Object result) {
                                    // Only errorcode 0 clears the local login. If
                                    // clearLoginAccount then returns false, the screen stays open
                                    // and no message is shown.
                                    if(((BaseParse) result).errorcode==0)
                                    {
                                        if(Util.clearLoginAccount(Activity_Setting.this))
                                        {
                                            setResult(ResultCode_ToSettiong);
                                            finish();
                                        }
                                    }
                                    else
                                    {
                                        // A non-zero errorcode leaves the stored login in place
                                        // and shows a short toast.
                                        Toast.makeText(Activity_Setting.this,"注销失败",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, BaseParse.class)
                                    .setBusiUrl("logout.php")
                                    .setParas(paras)
                                    .iExcute();
                        }
                    },
                                    "取消注销",
                                    null,
                                    "确定注销该帐号吗？"
                                    );
    }

    public void onHelpClick(View view)
    {
        // Opens the config's help_url in a browser view with a fixed title.
        Util.OpenBrowView(this,"常见问题",MainApplication.getConfigParse().help_url);
    }
    public void onFeedbackClick(View view)
    {
        Intent intent =new Intent();
        intent.setClass(Activity_Setting.this,Activity_Feedback.class);
        startActivity(intent);
    }
    public void onAboutClick(View view)
    {
        Intent intent =new Intent();
        intent.setClass(Activity_Setting.this,Activity_About.class);
        startActivity(intent);
    }
    public void onExistClick(View view)
    {
        Util.showExist_Dialog(Activity_Setting.this, "确定退出帐号吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a local sign-out only. When clearing succeeds it sets the result and
                // closes the screen, otherwise it shows a long toast.
                if(Util.clearLoginAccount(Activity_Setting.this))
                {
                    setResult(ResultCode_ToSettiong);
                    finish();
                }
                else
                {
                    Toast.makeText(Activity_Setting.this,"退出失败",Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void onBackClick(View view) {
        finish();
    }
    /**
     * Finishes the screen, the same as the back button.
     */
    public void onMoreClick(View view)
    {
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
}
