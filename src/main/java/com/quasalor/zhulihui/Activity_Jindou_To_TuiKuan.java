/*
 * Shows the refundable amount passed in the launching intent, a paged list of past refunds, and a
 * two-step refund request. getDataList pages through get_mytuikuan_list.php using lastid as a
 * cursor, feeding the SwipeRefreshListView on pull-to-refresh and load-more. onTuiKuanClick checks
 * the typed amount and asks get_tuikuan_tips.php for confirmation text, and show_tuikuan_dialod
 * sends submit_tuikuan.php once confirmed. A successful refund lowers the local money by the
 * amount and reloads the list from the start, and req is shared by all these requests.
 */
package com.quasalor.zhulihui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.net.BaseParse;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.Common_Parse;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.my.GetMyTikuan_List_Parse;
import com.quasalor.zhulihui.ui.my.MyTikuanItem;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class Activity_Jindou_To_TuiKuan extends AppCompatActivity {
    EditText et_money_tikuan;
    TextView tv_my_money;
    TextView tv_tk_desc;

    /**
     * Refundable amount: read from the intent extra, or from saved state after recreation, then
     * reduced locally after each successful refund; it bounds the amount onTuiKuanClick accepts.
     */
    float money = 0f;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving money keeps locally subtracted refunds across recreation instead of falling back
        // to the original intent extra.
        outState.putFloat("money", money);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        money = savedInstanceState.getFloat("money");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jindou_to_tuikuan);
        if (savedInstanceState != null)
        {
            money = savedInstanceState.getFloat("money");
        }
        else
        {
            Intent intent = getIntent();
            money = intent.getFloatExtra("money",0f);
        }
        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_bar_title.setText("退款");
        Util.setTRANSLUCENT_STATUS(this);
        et_money_tikuan = (EditText) findViewById(R.id.et_money_tikuan);
        TextView tv_more = (TextView) findViewById(R.id.tv_more);
        tv_tk_desc = (TextView) findViewById(R.id.tv_tk_desc);
        // The view ends hidden, so its listener below only fires if something shows it again.
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setText("退款明细");
        tv_more.setVisibility(View.GONE);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_my_money.setText("" + money);
        tv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Activity_Jindou_To_TuiKuan.this, Activity_MyTuiKuanMingXi.class);
                startActivity(intent);
            }
        });
        // Text comes from the application-wide config parse, not from a request of this screen.
        tv_tk_desc.setText(MainApplication.getConfigParse().tuikuan_desc);

        SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_tikuan);
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes getDataList treat the reply as a fresh first page.
                lastid = 0;
                getDataList();
            }
        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                getDataList();
            }
        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(SwipeRefreshListView.ViewHolder_ItemViews viewholderItem, Object object) {
                if (object instanceof MyTikuanItem) {
                    MyTikuanItem item = (MyTikuanItem) object;
                    TextView tv_time = (TextView) viewholderItem.itemView.findViewById(R.id.tv_time);
                    tv_time.setText(item.createtime);
                    TextView tv_cash = (TextView) viewholderItem.itemView.findViewById(R.id.tv_cash);
                    tv_cash.setText(item.money);
                    TextView tv_kouling = (TextView) viewholderItem.itemView.findViewById(R.id.tv_kouling);
                    tv_kouling.setText(item.kouling);
                    TextView tv_status = (TextView) viewholderItem.itemView.findViewById(R.id.tv_status);
                    tv_status.setText(item.status);
                }
            }
        });
        lastid = 0;
        getDataList();
    }

    /**
     * Shared busy flag. It blocks overlapping later pages (a refresh still goes), and
     * onTuiKuanClick also returns early while it is set, from the tips request on.
     */
    boolean req = false;
    /**
     * Paging cursor: 0 asks for the first page, and each non-empty reply stores the server's
     * lastid to request the next one.
     */
    int lastid = 0;
    private void getDataList() {

        // A refresh (lastid 0) goes even while a later page loads; that page's reply is dropped.
        if (req && lastid != 0)
            return;
        req = true;
        // The cursor at send time; the callback compares it with the current lastid to spot
        // replies that a later refresh has superseded.
        final int lastid_t = lastid;
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("lastid", "" + lastid);
        NetWorkReQuest request = new NetWorkReQuest(this, new NetWorkCalback() {

            @Override
            public void uicallback(Object object) {
                // A dropped reply returns before req is cleared; the newer request that changed
                // lastid owns the flag.
                if (isFinishing() || lastid_t != lastid) {
                    return;
                }
                final GetMyTikuan_List_Parse parse = (GetMyTikuan_List_Parse) object;
                SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) findViewById(R.id.swipeRefreshListView);
                swipeRefreshListView.setItemViewLayoutId(R.layout.row_tikuan);
                req = false;
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Activity_Jindou_To_TuiKuan.this, parse.message, Toast.LENGTH_LONG).show();
                }
                // An empty first page keeps the rows already shown and leaves lastid at 0, so a
                // later load-more asks for the first page again.
                if (lastid == 0) {
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        swipeRefreshListView.getAdapter().setDataList(parse.list);
                    }
                    swipeRefreshListView.setStopRefreshLoading();
                } else {
                    if (parse.list.size() > 0) {
                        lastid = parse.lastid;
                        swipeRefreshListView.getAdapter().addDataList(parse.list);
                    }
                    // hasnextpage 0 tells the list there is nothing more to load.
                    swipeRefreshListView.setLoadMoreComplete(parse.hasnextpage == 0 ? true : false);
                }

            }
        }, GetMyTikuan_List_Parse.class);
        request.setBusiUrl("get_mytuikuan_list.php").setParas(paras).iExcute();
    }

    /**
     * When the passed listener runs it sets req without checking it, so this submit goes even if a
     * list load is pending; the amount was already validated in onTuiKuanClick.
     */
    void show_tuikuan_dialod(String content, final float amount) {
        Util.showCommon_Text_Left_Dialog(this, "退款申请确认", "返回", null, "确认申请", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                req = true;
                HashMap<String, String> paras = new HashMap<String, String>();
                // Concatenation uses Float's string form, so 10 is sent as 10.0 and 6.5 as 6.5.
                paras.put("money", "" + amount);
                NetWorkReQuest request = new NetWorkReQuest(Activity_Jindou_To_TuiKuan.this, new NetWorkCalback() {

                    @Override
                    public void uicallback(Object object) {
                        if (isFinishing()) {
                            return;
                        }
                        req = false;
                        BaseParse parse = (BaseParse) object;
                        if (parse.message != null && parse.message.length() > 0) {
                            Toast.makeText(Activity_Jindou_To_TuiKuan.this, parse.message, Toast.LENGTH_LONG).show();
                        }
                        if (parse.errorcode == 0) {
                            // For example money 20 and amount 6.5 leave 13.5 shown; the list then
                            // reloads from the first page.
                            money = money - amount;
                            tv_my_money.setText("" + money);
                            lastid = 0;
                            getDataList();
                        }
                    }
                }, BaseParse.class);
                request.setBusiUrl("submit_tuikuan.php").setParas(paras).iExcute();

            }
        }, content);
    }

    public void onTuiKuanClick(View view) {
        String tmp = et_money_tikuan.getText().toString();
        if (tmp == null || tmp.length() < 1) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        final float tkm_t;
        try {
            tkm_t = Float.parseFloat(tmp);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "金额格式错误", Toast.LENGTH_LONG).show();
            return;
        }

        // Exactly 5 is rejected; 5.01 passes.
        if (tkm_t <= 5f) {
            Toast.makeText(this, "单次退款金额需大于5元", Toast.LENGTH_LONG).show();
            return;
        }

        // With money 20, typing 25 stops here.
        if (tkm_t > money) {
            Toast.makeText(this, "输入金额不可大于可退金额", Toast.LENGTH_LONG).show();
            return;
        }

        // The busy check comes after validation, so input errors are still reported while a
        // request is pending.
        if (req)
            return;
        req = true;

        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("money", "" + tkm_t);
        NetWorkReQuest request = new NetWorkReQuest(Activity_Jindou_To_TuiKuan.this, new NetWorkCalback() {

            @Override
            public void uicallback(Object object) {
                if (isFinishing()) {
                    return;
                }
                req = false;
                Common_Parse parse = (Common_Parse) object;
                // The confirmation dialog opens only when the server returns content; otherwise
                // only a message, if any, is shown.
                if (parse.content != null && parse.content.length() > 0) {
                    show_tuikuan_dialod(parse.content, tkm_t);
                }
                if (parse.message != null && parse.message.length() > 0) {
                    Toast.makeText(Activity_Jindou_To_TuiKuan.this, parse.message, Toast.LENGTH_LONG).show();
                }

            }
        }, Common_Parse.class);
        request.setBusiUrl("get_tuikuan_tips.php").setParas(paras).iExcute();
    }

    /**
     * Back and more both just finish the screen.
     */
    public void onBackClick(View v) {
        finish();
    }

    public void onMoreClick(View v) {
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
