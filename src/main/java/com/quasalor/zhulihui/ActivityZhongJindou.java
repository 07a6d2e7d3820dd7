/*
 * Runs a bean-tree screen where the user watches a rewarded video to water a tree. onCreate places
 * a feed ad, requests the tree state and loads the reward video. Tapping the button shows the
 * video only when the server's btnidx is 0. The video listener posts the watering request on
 * status 3, whose reply stores a message and a status flag that the later status 2 turns into a
 * toast and a success dialog. Each tree-state reply refreshes the texts, button and tree image,
 * and dialogs from either request reload the state when confirmed.
 */
package com.quasalor.zhulihui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quasalor.zhulihui.chuanshanjia.AdvStatusListner;
import com.quasalor.zhulihui.chuanshanjia.AdvUtils;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.notifications.GetZhongJindouDataParse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class ActivityZhongJindou extends Activity {

    /**
     * Copied from the watering reply; 1 makes the next status 2 show the success dialog, after
     * which it is reset to 0.
     */
    int jiaoshuistatus=0;

    /**
     * Last non-empty message from the watering reply, shown as a long toast on status 2; an empty
     * reply keeps the earlier text.
     */
    String vediotojdtips = null;

    TextView tv_enddesc;
    TextView tv_lineone;
    TextView tv_linetwo;
    TextView btn_video;
    ImageView iv_treeidx;


    FrameLayout express_container;

    /**
     * Latest tree state; null until the first request returns, and while null the button and help
     * taps do nothing.
     */
    GetZhongJindouDataParse zjdp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongjindou);
        Util.setTRANSLUCENT_STATUS(this);



        tv_enddesc = findViewById(R.id.tv_enddesc);
        tv_lineone = findViewById(R.id.tv_lineone);
        tv_linetwo = findViewById(R.id.tv_linetwo);
        btn_video = findViewById(R.id.btn_video);

        iv_treeidx = findViewById(R.id.iv_treeidx);



        express_container=findViewById(R.id.express_container);

        if(MainApplication.getConfigParse().isshenhe==0) {
            AdvUtils.ShowFeedAD(this, express_container, 1, "945738449", 0, null, 0);
        }
        reqZhongjindouData();

        loadRewardAd();

    }

    private void loadRewardAd(){
        AdvUtils.isShowClick=false;
        AdvUtils.LoadRewardVideo(this, 1, "945738459", 1, new AdvStatusListner() {
            @Override
            public void onStatus(int status, String msg) {
                // Status 3 sends the watering request; status 2 depends on its reply having
                // arrived first, otherwise it shows the earlier message and no dialog.
                if(status==3){
                jiaoshui();
                }

                if(status==2){

                    if(vediotojdtips!=null&&vediotojdtips.length()>0){
                        Toast.makeText(ActivityZhongJindou.this,vediotojdtips,Toast.LENGTH_LONG).show();
                    }

                        if (jiaoshuistatus == 1) {
                            jiaoshuistatus = 0;
                            Util.showCommon_Text_Left_Dialog(ActivityZhongJindou.this,"浇水成功",null,null,"确定",null,"在您的精心照料下，豆豆树正在愉快的长出越来越多的豆豆");
                        }

                }
            }
        });
    }
    /**
     * Sends no parameters. After storing the reply's message and status, it either shows the reply
     * content in a dialog that reloads the tree state when confirmed, or reloads the state at
     * once.
     */
    private void jiaoshui(){
        HashMap<String,String> paras = new HashMap<>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object resp) {
                CheckInJindouParse r = (CheckInJindouParse)resp;
                if(r.message!=null&&r.message.length()>0) {
                    vediotojdtips = r.message;
                }

                jiaoshuistatus = r.jiaoshuistatus;

                if(r.content!=null&&r.content.length()>0){
                    Util.showCommon_Text_Left_Dialog(ActivityZhongJindou.this,"温馨提示",null,null,"确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reqZhongjindouData();
                        }
                    },r.content);


                }else {
                    reqZhongjindouData();
                }

            }
        }, CheckInJindouParse.class).setBusiUrl("zhongjindou_jiaoshui.php").setParas(paras).iExcute();
    }

    /**
     * btnidx 0 shows the reward video, 1 reports that today's watering is done, and 2 or any other
     * value does nothing.
     */
    public void onJisoshuiClick(View view) {
if(zjdp!=null) {
    if (zjdp.btnidx == 0) {
        AdvUtils.ShowRewardVideo(this, 1);
    } else  if (zjdp.btnidx == 1){
        Toast.makeText(this,"您今天已浇过水了，明天再来",Toast.LENGTH_LONG).show();
    } else if(zjdp.btnidx == 2){

    }
}
    }

    public void onJisoshuiRecClick(View view) {
        startActivity(new Intent(this, Activity_ZhongJindou_MingXi.class));
    }

    /**
     * Replaces zjdp with each reply, toasts any message and redraws the screen from it.
     */
    private void reqZhongjindouData(){
        HashMap<String,String> paras = new HashMap<>();
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object resp) {
                 GetZhongJindouDataParse r = (GetZhongJindouDataParse)resp;
                 zjdp=r;
                 if(r.message!=null&&r.message.length()>0){
                     Toast.makeText(ActivityZhongJindou.this,r.message,Toast.LENGTH_LONG).show();
                 }

                tv_enddesc.setText(r.enddesc);
                tv_lineone.setText(r.lineone);

    // A non-empty second line gets the bean icon to its right; an empty one has all compound
    // drawables removed.
    if(r.linetwo!=null&&r.linetwo.length()>0) {

        tv_linetwo.setText(r.linetwo);
        tv_linetwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.jindou_x, 0);
    } else {
        tv_linetwo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
    btn_video.setText(r.btndes);
                // A positive btnidx grays the button.
                if(r.btnidx>0){
                    btn_video.setBackgroundResource(R.drawable.round_gray_btn);
                }

                // treeidx 0 to 5 selects tree1 to tree6; any other value leaves the current image.
                if(r.treeidx==0){
                    iv_treeidx.setImageResource(R.mipmap.tree1);
                }
                if(r.treeidx==1){
                    iv_treeidx.setImageResource(R.mipmap.tree2);
                }
                if(r.treeidx==2){
                    iv_treeidx.setImageResource(R.mipmap.tree3);
                }
                if(r.treeidx==3){
                    iv_treeidx.setImageResource(R.mipmap.tree4);
                }
                if(r.treeidx==4){
                    iv_treeidx.setImageResource(R.mipmap.tree5);
                }
                if(r.treeidx==5){
                    iv_treeidx.setImageResource(R.mipmap.tree6);
                }


                // A failure text opens a dialog whose confirmation requests the state again.
                if(r.faildesc!=null&&r.faildesc.length()>0){
                    Util.showCommon_Text_Left_Dialog(ActivityZhongJindou.this,"种豆豆失败",null,null,"确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reqZhongjindouData();
                        }
                    },r.faildesc);
                }


            }
        }, GetZhongJindouDataParse.class).setBusiUrl("getzhongjindoudata.php").setParas(paras).iExcute();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        finish();
    }
    public void onBackClick(View view) {
        finish();
    }

    public void onMoreClick(View view) {

        // Shows the server's help text, available only after the first state reply.
        if(zjdp!=null){
            Util.showCommon_Text_Left_Dialog(this,"种豆豆说明",null,null,"确定",null,zjdp.helpdesc);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

}
