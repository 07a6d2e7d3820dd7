/*
 * Shown after a task is published. It keeps the task id and unit price from the saved state or the
 * intent, fetches this screen's tips, and offers to pin the task. When errorcode is 0, get_Data
 * replaces the config's pin threshold and the description texts with the server's values. onSetHot
 * refuses to pin below that threshold; otherwise it opens the pin dialog for the task id and
 * closes this screen on confirm.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.imp.OnDialogConfirmListener;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Fabu_Finish_Activity extends AppCompatActivity {

    public int taskid;
    public String price;
    public int jindou = 0;
    /**
     * Default that get_Data replaces with the server's value on success.
     */
    public int jindou_xh = 1000;
    int zhiding_price = MainApplication.getConfigParse().zhiding_price; // 可设置置顶任务阈值

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only taskid and price survive recreation; onCreate fetches the tips and threshold again.
        outState.putInt("taskid", taskid);
        outState.putString("price", price);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        taskid = savedInstanceState.getInt("taskid");
        price = savedInstanceState.getString("price");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fabu_finish);
        Util.setTRANSLUCENT_STATUS(this);

        if (savedInstanceState != null) {
            taskid = savedInstanceState.getInt("taskid");
            price = savedInstanceState.getString("price");
        } else {
            taskid = getIntent().getIntExtra("taskid", 0);
            price = getIntent().getStringExtra("price");
        }
        get_Data();
    }

    private void get_Data() {
        // An empty parameter map is sent, so the task id is not part of this request.
        HashMap map = new HashMap();
        NetWorkReQuest request = new NetWorkReQuest(Fabu_Finish_Activity.this, new NetWorkCalback() {
            @Override
            public void uicallback(Object o) {
                Common_Parse parse = (Common_Parse) o;
                if (parse.errorcode == 0) {
                    zhiding_price = parse.zhiding_price;
                    TextView tv_xiaohao = findViewById(R.id.tv_xiaohao_desc);
                    // A null or empty text leaves the layout's default in place.
                    if (parse.line_xiaohao_desc != null && parse.line_xiaohao_desc.length() > 0) {
                        tv_xiaohao.setText(parse.line_xiaohao_desc);
                    }
                    TextView tv_content_task_fabu_finish = findViewById(R.id.tv_content_finish);
                    if (parse.shuoming_desc != null && parse.shuoming_desc.length() > 0) {
                        tv_content_task_fabu_finish.setText(parse.shuoming_desc);
                    }
                    jindou_xh = parse.jindou_xh;
                    jindou = Integer.parseInt(parse.jindou);
                }
            }
        }, Common_Parse.class).setBusiUrl("get_task_fabu_sucess_tips.php").setParas(map);
        request.iExcute();
    }

    public void onSetHotNext(View v) {
        finish();
    }

    public void onSetHot(View v) {
        // The threshold is zhiding_price loaded on this screen (the config's until it loads).
        // price must parse as a number. For example, "2500" against 3000 is refused.
        if (Float.parseFloat(price) < zhiding_price) {
            Toast.makeText(Fabu_Finish_Activity.this, "任务单价至少" + zhiding_price + "豆豆/单方可置顶", Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog gets the id as a string, and confirming it closes this screen.
        Util.show_ZhiDing_Dialog(Fabu_Finish_Activity.this, "" + taskid, new OnDialogConfirmListener() {

            @Override
            public void onClose(View view) {

            }

            @Override
            public boolean onConfirm(View view) {
                finish();
                return false;
            }
        });
    }


    public void onBackClick(View view) {
        finish();
    }
}
