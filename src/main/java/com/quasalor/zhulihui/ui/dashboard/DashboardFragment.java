/*
 * Shows the daily check-in screen: all-time and today totals, a tip line, and a list of check-in
 * tasks that each show a status. getCheckinList fetches the list from get_checkin_list.php,
 * records loadtime, and passes the result to the activity-scoped DashboardViewModel. The view
 * model's observer then calls updateUI, which fills in the totals and binds the rows. A row that
 * is not yet open starts a countdown to its end time, and when the countdown finishes the list is
 * fetched again. Tapping an open row's icon calls checkin, which posts to checkin_tojindou.php and
 * reloads the list on success. Both requests share the req flag, so while one is pending the other
 * is skipped.
 */
package com.quasalor.zhulihui.ui.dashboard;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.CheckInJindouParse;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.util.Util;

import java.util.HashMap;

public class DashboardFragment extends Fragment {
    private DashboardViewModel dashboardViewModel;

    /**
     * Cancels the countdown so that its later ticks never write into a TextView whose view has
     * already been destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();//停止计时器
            Log.i("DashboardFragment", "countDownTimer.cancel");
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The provider is scoped to the activity, so the last loaded list outlives this view and
        // is delivered again as soon as a new view starts observing.
        dashboardViewModel =
                new ViewModelProvider(getActivity()).get(DashboardViewModel.class);
        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // The observer is tied to the view lifecycle, so it is removed together with the view, and
        // each new list redraws the totals and rows.
        dashboardViewModel.getData().observe(getViewLifecycleOwner(), new Observer<GetCheckListParse>() {
            @Override
            public void onChanged(GetCheckListParse s) {
                updateUI(root, s);
            }
        });
        // Every new view asks for a fresh list, even when the view model still holds an earlier
        // one.
        getCheckinList();
        return root;
    }

    private void updateUI(View root, GetCheckListParse s) {
        TextView tv_jindou_leiji_num = (TextView) root.findViewById(R.id.tv_jindou_leiji_num);
        TextView tv_jindou_leiji_times_num = (TextView) root.findViewById(R.id.tv_jindou_leiji_times_num);

        TextView tv_jindou_leiji_num_right = (TextView) root.findViewById(R.id.tv_jindou_leiji_num_right);
        TextView tv_jindou_leiji_times_num_right = (TextView) root.findViewById(R.id.tv_jindou_leiji_times_num_right);
        TextView tv_limittime = (TextView) root.findViewById(R.id.tv_limittime);
        final SwipeRefreshListView swipeRefreshListView = (SwipeRefreshListView) root.findViewById(R.id.swipeRefreshListView);
        // The list is loaded as a single page (onMore below does nothing), so load-more is marked
        // complete each time.
        swipeRefreshListView.setLoadMoreComplete(true);
        swipeRefreshListView.setStopRefreshLoading();
        swipeRefreshListView.setShowEndTip(false);
        // Each count is turned into text by concatenating an empty string, so setText receives the
        // string form and not a resource id.
        tv_jindou_leiji_num.setText(s.checkin_jindou + "");
        tv_jindou_leiji_times_num.setText(s.checkin_times + "");


        tv_jindou_leiji_num_right.setText(s.checkin_today_jindou + "");
        tv_jindou_leiji_times_num_right.setText(s.checkin_today_times + "");

        tv_limittime.setText(s.tips + "");
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This is skipped while req is set, meaning while a list or check-in request is
                // still pending.
                getCheckinList();
            }

        }, new SwipeRefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
            }

        });
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews v, Object object) {
                if (object instanceof CheckInData) {
                    final CheckInData tzz = (CheckInData) object;
                    TextView tv_title_today = (TextView) v.itemView.findViewById(R.id.tv_title_today);
                    tv_title_today.setText("今天第" + tzz.checkin_today_num + "个签到任务");

                    TextView tv_check_jindou = (TextView) v.itemView.findViewById(R.id.tv_check_jindou);
                    tv_check_jindou.setText("+" + tzz.jindou);
                    final TextView tv_distance_time_end = (TextView) v.itemView.findViewById(R.id.tv_distance_time_end);
                    final ImageView iv_check_status = (ImageView) v.itemView.findViewById(R.id.iv_check_status);
                    // Rows are reused, so any click listener left by an earlier row is removed
                    // here; the action listener below adds it back only for status 3.
                    iv_check_status.setOnClickListener(null);
                    // status: 0 = not yet open, 1 = done, 2 = failed, 3 = open for check-in
                    if (tzz.status == 0) {
                        tv_distance_time_end.setVisibility(View.VISIBLE);
                        iv_check_status.setVisibility(View.GONE);
                        // Times are in seconds. For example, endtime 1000 and sertime 940 give sec
                        // 60 and a 60000 ms countdown, less the seconds since the list loaded.
                        sec = (int) (tzz.endtime - tzz.sertime - (SystemClock.elapsedRealtime() - loadtime) / 1000);
                        // Multiplying by 1000L widens the value to long before the product is
                        // formed.
                        long starttime = sec * 1000L;
                        // If the end time has already passed, sec is zero or negative and no
                        // countdown starts for this row.
                        if (starttime > 0) {
                            // Only one countdown exists, so binding another row that is not yet
                            // open restarts it for that row.
                            starCount(tv_distance_time_end, starttime);
                        }

                    } else {
                        iv_check_status.setVisibility(View.VISIBLE);
                        tv_distance_time_end.setVisibility(View.GONE);
                        if (tzz.status == 2) {

                            iv_check_status.setImageResource(R.mipmap.check_fail);
                        }
                        if (tzz.status == 1) {

                            iv_check_status.setImageResource(R.mipmap.check_ed);
                        }
                        if (tzz.status == 3) {
                            iv_check_status.setImageResource(R.mipmap.check_ing);
                        }
                    }

                }
            }
        });

        // The check-in click is attached only to rows whose status is 3; every other row keeps the
        // cleared listener.
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews itemViews, Object object) {
                if (object instanceof CheckInData) {
                    final CheckInData tzz = (CheckInData) object;
                    final ImageView iv_check_status = (ImageView) itemViews.itemView.findViewById(R.id.iv_check_status);
                    iv_check_status.setOnClickListener(null);
                    if (tzz.status == 3) {
                        iv_check_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row's id is sent to the server as checkid.
                                checkin(tzz.id);
                            }
                        });
                    }

                }
            }
        });
        // The row layout is set before the data list is handed to the adapter.
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_checkin);
        swipeRefreshListView.getAdapter().setDataList(s.list);
    }

    /**
     * Seconds left on the one running countdown. The row binding sets it, and each tick lowers it
     * by one.
     */
    int sec = 0;

    /**
     * The countdown runs for starttime milliseconds and ticks once a second. Each tick shows sec
     * formatted by Util.getTimeString rather than millisUntilFinished.
     */
    private void starCount(final TextView tv, long starttime) {
        // Cancels any earlier countdown so that only one timer lowers sec and writes to a row.
        if (countDownTimer != null) {
            countDownTimer.cancel();//停止计时器
        }
        final long TOTAL_TIME = starttime;
        final long ONECE_TIME = 1000;//设置间隔时间为一秒
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {

            @Override
            public void onTick(long millisUntilFinished) {
                --sec;
                Log.i("CountDownTimer:", "" + millisUntilFinished);

                String resultTime = Util.getTimeString(sec);
                tv.setText(resultTime);

            }

            @Override
            public void onFinish() {
                tv.setText("00:00:00");
                // Clearing the field means onDestroyView has no finished timer left to cancel.
                countDownTimer = null;
                // Reloads the list once the wait is over, so the row is redrawn from the server's
                // new reply.
                getCheckinList();
            }
        }.start();
    }

    /**
     * Shared by getCheckinList and checkin. It is set when either request is sent and cleared in
     * that request's callback when the activity is still present, so a refresh, countdown reload
     * or check-in asked for in the meantime does nothing.
     */
    boolean req = false;
    CountDownTimer countDownTimer;
    /** When the list last loaded (SystemClock.elapsedRealtime()), the moment sertime stands for. */
    long loadtime;

    private void getCheckinList() {
        if (req) return;
        req = true;
        // The list request sends no parameters.
        HashMap<String, String> handMap = new HashMap<String, String>();
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else {
                    GetCheckListParse getCheckListParse = (GetCheckListParse) object;
                    // Recorded before setCheckListParse because setValue notifies the active
                    // observer at once, and binding a row uses loadtime to subtract the seconds
                    // elapsed since this load.
                    loadtime = SystemClock.elapsedRealtime();
                    dashboardViewModel.setCheckListParse(getCheckListParse);
                    req = false;
                }
            }


        };
        NetWorkReQuest netWorkJSONRequestObj = new NetWorkReQuest(getActivity(), netWorkCalback, GetCheckListParse.class);
        netWorkJSONRequestObj.setBusiUrl("get_checkin_list.php").setParas(handMap).iExcute();
    }

    public static int checkin_day;

    /**
     * Sends a check-in for one task. If Util.isJumpLogin returns true, or another request is
     * pending, nothing is sent.
     */
    private void checkin(int checkid) {
        //检查是否已登陆
        if (Util.isJumpLogin(getActivity())) {
            return;
        }
        if (req) return;
        req = true;
        HashMap<String, String> handMap = new HashMap<String, String>();
        handMap.put("checkid", "" + checkid);
        // checktype is always sent as "0" from this screen.
        handMap.put("checktype", "0");
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else {
                    CheckInJindouParse checkInJindouParse = (CheckInJindouParse) object;
                    // req is cleared before the reload below; otherwise getCheckinList would see
                    // it still set and return without fetching.
                    req = false;
                    // Only errorcode 0 reloads the list and shows the reward dialog with the
                    // returned jindou.
                    if (checkInJindouParse.errorcode == 0) {
                        getCheckinList();
                        Util.showCheckJindou_Dialog_Djs(getActivity(), checkInJindouParse.jindou, -10, true);
                    }
                    // A non-empty server message is shown whether the check-in succeeded or not.
                    if (checkInJindouParse.message != null && checkInJindouParse.message.length() > 0)
                        Toast.makeText(getContext(), checkInJindouParse.message, Toast.LENGTH_LONG).show();
                }
            }


        };
        NetWorkReQuest netWorkJSONRequestObj = new NetWorkReQuest(getActivity(), netWorkCalback, CheckInJindouParse.class);
        netWorkJSONRequestObj.setBusiUrl("checkin_tojindou.php").setParas(handMap).iExcute();
    }

    final long ONECE_TIME = 1000;
}
