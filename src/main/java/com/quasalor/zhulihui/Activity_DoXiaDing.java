/*
 * Shows one item picked by cm_id and lets the user place an order for it. getData posts cm_id and
 * a random flag to get_dingzeng_data.php, takes the cm_id the server returns, and hands the result
 * to updateUI, which fills the views and wires the buttons. The submit button calls submit_dotask,
 * which checks the form and posts to do_xiazengsong.php; on success its dialog reloads the item.
 * Both requests share the req flag, so only one of them can be in flight at a time, and cm_id is
 * kept across recreation through the saved-state bundle.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.Submit_Task_Parse;
import com.quasalor.zhulihui.ui.home.data.KeyValue;
import com.quasalor.zhulihui.ui.kashi.Get_DingZeng_Item_Parse;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_DoXiaDing extends AppCompatActivity {

    /**
     * Starts as the intent extra "cm_id" (0 when absent) and is replaced by the server's cm_id
     * after each successful load, so a refresh can move the screen to another item, and submit and
     * report then use the new id.
     */
    int cm_id;
    /**
     * Set while a getData or submit_dotask request is pending and cleared in their callbacks;
     * either method returns at once while it is set, so a refresh tap during a submit is dropped.
     */
    boolean req =false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current cm_id, which may differ from the intent extra after a refresh, so a
        // recreated activity reloads the same item.
        outState.putInt("cm_id", cm_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart; onCreate has already read the same key, so this only assigns the
        // same value again.
        cm_id = savedInstanceState.getInt("cm_id");
    }


    public void onFangPianClick(View v) {
        Util.OpenBrowView(this,"防诈骗协议", MainApplication.getConfigParse().fangpian_url);
    }
    public void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_xiading);
        Util.setTRANSLUCENT_STATUS(this);
        if(savedInstanceState!=null){
            // The saved value is preferred over the intent because the server may have changed
            // cm_id since launch.
            cm_id = savedInstanceState.getInt("cm_id");
        }else{
            Intent intent = getIntent();
            cm_id = intent.getIntExtra("cm_id",0);
        }
        // The first load sends random=0; the refresh link and the post-submit dialog send 1.
        getData(0);
    }
    /**
     * Runs after every successful getData, so it rebinds each view and sets each listener again on
     * every load.
     */
    private void updateUI(final Get_DingZeng_Item_Parse taskParse){
        ImageView_Circle imageView_circle = (ImageView_Circle)findViewById(R.id.iv_touxiang);
        if(taskParse.uicon!=null&&taskParse.uicon.length()>0)
            Util.showImageView(this,taskParse.uicon,imageView_circle);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // Underlines the title as a link; the click handler is only attached when the server sends
        // a non-empty dingqian_bikan_url.
        tv_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if(taskParse.dingqian_bikan_url!=null&&taskParse.dingqian_bikan_url.length()>0)tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.OpenBrowView(Activity_DoXiaDing.this,"订前必看",taskParse.dingqian_bikan_url);
            }
        });

        TextView tv_tastnum = (TextView)findViewById(R.id.tv_tastnum);
        tv_tastnum.setText("待赠数量：");


        TextView tv_taskname = (TextView)findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskParse.product_name);

        TextView tv_tastype = (TextView)findViewById(R.id.tv_tastype);
        if(taskParse.card_type_name!=null&&taskParse.card_type_name.length()>0){
            tv_tastype.setText(taskParse.card_type_name);
            tv_tastype.setVisibility(View.VISIBLE);
        }else{
            tv_tastype.setVisibility(View.GONE);
        }
        TextView tv_shengyunum = (TextView)findViewById(R.id.tv_shengyunum);
        tv_shengyunum.setText(""+taskParse.daizeng_num);

        TextView tv_tastnum_max = (TextView)findViewById(R.id.tv_tastnum_max);
        // Shown after the remaining count, so with daizeng_num 3 and num 10 the screen reads
        // "3/10".
        tv_tastnum_max.setText("/"+taskParse.num);

        TextView tv_task_per = (TextView)findViewById(R.id.tv_task_per);
        // submit_dotask later parses this text back as a double to compute the total, so it must
        // be a plain number.
        tv_task_per.setText(taskParse.price);

        TextView tv_jiaohuo_qixian = (TextView)findViewById(R.id.tv_jiaohuo_qixian);
        if(taskParse.jiaohuo_qixian!=null&&taskParse.jiaohuo_qixian.length()>0){
            tv_jiaohuo_qixian.setText(taskParse.jiaohuo_qixian);
            tv_jiaohuo_qixian.setVisibility(View.VISIBLE);
        }else{
            tv_jiaohuo_qixian.setVisibility(View.GONE);
        }
        TextView tv_xiading_desc = (TextView)findViewById(R.id.tv_xiading_desc);
        tv_xiading_desc.setText(taskParse.xiading_desc);



        EditText et_phonenum = (EditText)findViewById(R.id.et_phonenum);
        // Fills the phone only when the server sends one; otherwise whatever the user typed stays.
        if(taskParse.phone!=null&&taskParse.phone.length()>0){
            et_phonenum.setText(taskParse.phone);
        }

        TextView tv_zytx = (TextView)findViewById(R.id.tv_zytx);
        if(taskParse.alipay_tips!=null&&taskParse.alipay_tips.length()>0)tv_zytx.setText(taskParse.alipay_tips);
        else tv_zytx.setText("");


        TextView btn_submit = (TextView)findViewById(R.id.btn_submit);

        btn_submit.setText("支付答谢金");
        // Each load sets the submit button to enabled with the red background.
        btn_submit.setEnabled(true);
        btn_submit.setBackgroundColor(Color.parseColor("#FA3C3F"));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit_dotask();
            }
        });


        TextView tv_refres = (TextView)findViewById(R.id.tv_refres);
        tv_refres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh asks the server with random=1.
                getData(1);
            }
        });





        Spinner spinner_shouhuo_type = (Spinner) findViewById(R.id.spinner_shouhuo_type);

        // The spinner lists the server's shouhuo_id entries; submit_dotask sends the chosen
        // entry's key as shouhuo_type.
        ArrayAdapter<KeyValue> adapter =new ArrayAdapter<KeyValue>(this,R.layout.spin_text_stye,taskParse.shouhuo_id);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_shouhuo_type.setAdapter(adapter);
    }
    public void onJuBaoClick(View v){
        // Returns without opening the report screen when Util.isJumpLogin returns true.
        if(Util.isJumpLogin(this))return;
        Intent intent = new Intent();
        intent.putExtra("cm_id",cm_id);
        intent.setClass(this,Activity_JuBao_HuoPin.class);
        startActivity(intent);

    }
    /**
     * Checks run in order: login, pending request, quantity, account. req is only set after they
     * pass, so a rejected form never blocks later taps.
     */
    private void submit_dotask(){
        if(Util.isJumpLogin(this))return;
        if(req)return;
        final EditText et_num = (EditText)findViewById(R.id.et_num);
        // Only an empty field or the exact text "0" is rejected here; any other text goes on to be
        // parsed as a number.
        if(et_num.getText().toString().equals("")||et_num.getText().toString().equals("0")) {
            Toast.makeText(this, "下订数量要求大于0", Toast.LENGTH_LONG).show();
            return;
        }
        final EditText et_shouhuo_num = (EditText)findViewById(R.id.et_shouhuo_num);
        if(et_shouhuo_num.getText().toString().length()<1){
            Toast.makeText(this, "收货帐号必填", Toast.LENGTH_LONG).show();
            return;
        }

        TextView tv_task_per = (TextView)findViewById(R.id.tv_task_per);
        // The total is the quantity times the unit price read back from tv_task_per, which
        // updateUI filled from taskParse.price, rounded up. For example, 3 × 20 = 60. It is used
        // only by the 1005 dialog.
        final int sumjindou = (int) Math.ceil(Double.parseDouble(et_num.getText().toString())*Double.parseDouble(tv_task_per.getText().toString()));
        EditText et_phonenum = (EditText)findViewById(R.id.et_phonenum);
        req =true;
        Spinner spinner_shouhuo_type = (Spinner) findViewById(R.id.spinner_shouhuo_type);
        // The selected item is cast to KeyValue, and its key becomes the shouhuo_type parameter.
        KeyValue tempKeyValue = (KeyValue)spinner_shouhuo_type.getSelectedItem();
        HashMap<String,String> props = new HashMap<>();
        props.put("cm_id",""+cm_id);
        props.put("num",""+et_num.getText().toString());
        props.put("phone",""+et_phonenum.getText().toString());
        props.put("shouhuo_type",""+tempKeyValue.key);
        props.put("shouhuo_id",""+et_shouhuo_num.getText().toString());
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                req = false;
                if(isFinishing())return;
                Submit_Task_Parse parse = (Submit_Task_Parse)obj;
                if(parse.errorcode==0){
                    // On success, sets the static MainActivity.showTab_kashi flag and shows a
                    // dialog whose click reloads the item with random=1.
                    MainActivity.showTab_kashi = true;
                    Util.showFinish_XiaDing_Task_Dialog(Activity_DoXiaDing.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData(1);
                        }
                    });
                }else if(parse.errorcode==1005){
                    // Error 1005 opens a dialog with the computed total and the balance the server
                    // returns in jindouyue.
                    Util.showNotJindou_Dialog(Activity_DoXiaDing.this,sumjindou,parse.jindouyue);
                }
                // Any server message is shown whatever the error code.
                if(parse.message!=null&&parse.message.length()>0)
                    Toast.makeText(Activity_DoXiaDing.this, parse.message, Toast.LENGTH_LONG).show();
            }
        },Submit_Task_Parse.class).setBusiUrl("do_xiazengsong.php").setParas(props).iExcute();

    }
    private void getData(int random){
        // Returns while any request is pending; the random argument is sent as the "random"
        // parameter.
        if(req)return;
        req =true;
        HashMap<String,String> props = new HashMap<>();
        props.put("cm_id",""+cm_id);
        props.put("random",""+random);
        new NetWorkReQuest(this, new NetWorkCalback() {
            @Override
            public void uicallback(Object obj) {
                req = false;
                Get_DingZeng_Item_Parse parse = (Get_DingZeng_Item_Parse) obj;
                if(parse.errorcode==0){
                    // The server's cm_id replaces the local one before the views are rebound.
                    cm_id = parse.cm_id;
                    updateUI(parse);
                }
                if(parse.message!=null&&parse.message.length()>0)
                    Toast.makeText(Activity_DoXiaDing.this, parse.message, Toast.LENGTH_LONG).show();
            }
        },Get_DingZeng_Item_Parse.class).setBusiUrl("get_dingzeng_data.php").setParas(props).iExcute();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
