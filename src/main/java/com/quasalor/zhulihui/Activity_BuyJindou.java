/*
 * Lets the user pick a coin package and pay for it with Alipay. onCreate lays out price tiles from
 * the config's product_price list: up to three in the first row, any others in the second, with
 * the first tile preselected. A shared listener tracks the selected tile in box. onPayClick sends
 * that tile's productid to the server; on success, the Alipay PayTask runs on a worker thread and
 * its result comes back through aliPaymHandler as a success, pending or failure dialog.
 */
package com.quasalor.zhulihui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.quasalor.zhulihui.alizhifu.AuthResult;
import com.quasalor.zhulihui.alizhifu.PayResult;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.AlipayParse;
import com.quasalor.zhulihui.ui.home.data.Product_Price;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;
import java.util.Map;

public class Activity_BuyJindou extends AppCompatActivity{


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState( outState);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState( savedInstanceState);
    }

    /**
     * Holds the currently selected tile. Its tag is the Product_Price that onPayClick will order.
     */
    View box;
    /**
     * Shared by every tile: it restores the previous selection's plain background, highlights the
     * clicked tile and makes it the new selection, so one tile is highlighted at a time.
     */
    View.OnClickListener ok = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            box.setBackgroundResource(R.drawable.pay_box);
            v.setBackgroundResource(R.drawable.pay_box_selected);
            box=v;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buyjindou);
        TextView tv=(TextView)findViewById(R.id.tv_bar_title);
        tv.setText("购买豆豆");
        Util.setTRANSLUCENT_STATUS(Activity_BuyJindou.this);
        LinearLayout row_one=(LinearLayout)findViewById(R.id.line_one);
        LinearLayout row_two=(LinearLayout)findViewById(R.id.line_two);
        TextView tv_desc=(TextView)findViewById(R.id.tv_chongzhi_desc);
        if(MainApplication.getConfigParse().chongzhi_desc!=null&&MainApplication.getConfigParse().chongzhi_desc.length()>0)
        {
            tv_desc.setText(MainApplication.getConfigParse().chongzhi_desc);
        }


        LayoutInflater inflater=LayoutInflater.from(this);

        // The loop stops at the list size or three, whichever comes first. With five products,
        // indexes 0–2 go into row_one here and 3–4 go into row_two below.
        for(int i=0;i< MainApplication.getConfigParse().product_price.size()&&i<3;i++)
        {
           Product_Price item= MainApplication.getConfigParse().product_price.get(i);
            View vBox=inflater.inflate(R.layout.row_paybox, null);
            TextView tv1_jindou=(TextView)vBox.findViewById(R.id.tv_jindou);
            TextView tv2_price=(TextView)vBox.findViewById(R.id.tv_cash);
            tv1_jindou.setText(item.jindou_des);
            tv2_price.setText(item.money_des);
            // The tag carries the product so onPayClick can read it back from whichever view is
            // selected.
            vBox.setTag(item);
            // Zero width with weight 1 makes the tiles in a row share its width equally. Each tile
            // except the row's first gets a 10 dp left margin as a gap.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.weight = 1;
            if(i!=0)
                layout.leftMargin = Util.dip2px(Activity_BuyJindou.this, 10);
            row_one.addView(vBox,layout);

            vBox.setOnClickListener(ok);

           // The first tile starts selected, which gives box a value before any click.
           if(i==0)
           {
               vBox.setBackgroundResource(R.drawable.pay_box_selected);
               box=vBox;
           }
           else vBox.setBackgroundResource(R.drawable.pay_box);

        }
        if(MainApplication.getConfigParse().product_price.size()>3) {
            for (int i = 3; i < MainApplication.getConfigParse().product_price.size(); i++) {
                Product_Price item = MainApplication.getConfigParse().product_price.get(i);
                View vBox = inflater.inflate(R.layout.row_paybox, null);
                vBox.setTag(item);
                TextView tv1_jindou = (TextView) vBox.findViewById(R.id.tv_jindou);
                TextView tv2_price = (TextView) vBox.findViewById(R.id.tv_cash);
                tv1_jindou.setText(item.jindou_des);
                tv2_price.setText(item.money_des);

                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.weight = 1;
                // Index 3 is the first tile of the second row, so it alone gets no left margin
                // there.
                if(i!=3)
                layout.leftMargin = Util.dip2px(Activity_BuyJindou.this, 10);
                row_two.addView(vBox, layout);

                vBox.setOnClickListener(ok);
                vBox.setBackgroundResource(R.drawable.pay_box);
            }
        }
    }
    boolean req=false;
    public void onPayClick(View v)
    {
        // Ignores taps while an order request is outstanding. req is cleared in the callback
        // before the isFinishing check, so it resets even when the screen is closing.
        if(req)return;
        Product_Price pp=(Product_Price) box.getTag();
       req=true;
        HashMap<String,String> hs=new HashMap<String,String>();
        hs.put("productid",""+pp.productid);
        NetWorkCalback nk=new NetWorkCalback(){

            @Override
            public void uicallback(Object res) {
                req=false;
                if(isFinishing())return;
                final AlipayParse bp=(AlipayParse)res;
                if(bp.errorcode==0)
                {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                    // result map is posted to aliPaymHandler so the dialogs are shown back on the
                    // UI thread.
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {

                            final String orderInfo = bp.content ;
                            PayTask alipay = new PayTask(Activity_BuyJindou.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            aliPaymHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                }
                else{
                    // A non-zero errorcode means the server returned no order, so its message is
                    // shown and no payment is started.
                    Toast.makeText(Activity_BuyJindou.this,bp.message, Toast.LENGTH_LONG).show();
                }


            }
        };
        NetWorkReQuest nq=new NetWorkReQuest(Activity_BuyJindou.this,nk,AlipayParse.class);
        nq.setBusiUrl("chongzhi/getalipayorderinfor_jindou.php").setParas(hs).iExcute();
    }

    /**
     * These message codes tell handleMessage whether obj holds a pay result or an auth result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressWarnings("unchecked")
    private Handler aliPaymHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Util.ShowTipsDialog(Activity_BuyJindou.this,Util.getProperty(Activity_BuyJindou.this).chongzhi_success_tip);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Util.ShowTipsDialog(Activity_BuyJindou.this,"支付宝支付结果确认中。有问题请联系客"+Util.getProperty(Activity_BuyJindou.this).kfcontact);
                    }
                    else {
                        // 其他值判断为支付失败
                        Util.ShowTipsDialog(Activity_BuyJindou.this,"支付宝支付失败，状态码："+resultStatus);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(Activity_BuyJindou.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(Activity_BuyJindou.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The back and more handlers both just close the screen.
     */
    public void onBackClick(View v)
    {
        this.finish();
    }
    public void onMoreClick(View v)
    {
        this.finish();
    }
    @Override
    public void onResume()
    {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
