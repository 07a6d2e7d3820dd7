/*
 * Shows a paged list of tasks for one task type, kept as a string in mParam1 and sent as
 * task_type. getTaskList calls get_task_list.php with a lastid cursor: 0 asks for the first page
 * and replaces the rows, while any other value appends the next page, and the reply's lastid
 * becomes the next cursor. onResume, pull-to-refresh and updateList all start again from the first
 * page, and scrolling to the end asks for the next one. Each reply is checked against the current
 * type and cursor, so replies for an older type or page are dropped. Tapping a row opens
 * Activity_DoTask for that task.
 */
package com.quasalor.zhulihui.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.quasalor.zhulihui.Activity_DoTask;
import com.quasalor.zhulihui.MainApplication;
import com.quasalor.zhulihui.R;
import com.quasalor.zhulihui.net.NetWorkCalback;
import com.quasalor.zhulihui.net.NetWorkReQuest;
import com.quasalor.zhulihui.ui.common.ImageView_Circle;
import com.quasalor.zhulihui.ui.common.SwipeRefreshListView;
import com.quasalor.zhulihui.ui.home.data.GetTaskListParse;
import com.quasalor.zhulihui.ui.home.data.TaskItem;
import com.quasalor.zhulihui.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class BlankFragment extends Fragment {
    /**
     * Set in onCreateView, which runs before onResume uses it to load the first page.
     */
    SwipeRefreshListView swipeRefreshListView;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * The task type sent as task_type. When it is null or "999999", getTaskList sends nothing.
     */
    private String mParam1;

    public BlankFragment() {
    }

    /**
     * The type is stored in the arguments so that onCreate can read it back when the fragment is
     * created again.
     */
    public static BlankFragment newInstance(String param1) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新数据
        lastid = 0;
        getTaskList(swipeRefreshListView, lastid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        swipeRefreshListView = view.findViewById(R.id.swipeRefreshListView);
        // The provider is scoped to this fragment. The rows are filled from getTaskList replies,
        // not from this LiveData.
        task_List_ViewModel = new ViewModelProvider(this).get(Task_List_ViewModel.class);
        tv_pushtofresh = (TextView) view.findViewById(R.id.tv_pushtofresh);

        task_List_ViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<TaskItem>>() {
            @Override
            public void onChanged(ArrayList<TaskItem> ntaskList) {
            }
        });
        updateUI(swipeRefreshListView);
        return view;
    }

    Task_List_ViewModel task_List_ViewModel;
    TextView tv_pushtofresh;

    private void updateUI(final SwipeRefreshListView swipeRefreshListView) {
        swipeRefreshListView.setItemViewLayoutId(R.layout.row_task);
        swipeRefreshListView.setShowEndTip(false);
        swipeRefreshListView.getAdapter().getLoadState();
        swipeRefreshListView.setOnRefreshAndMoreListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                             @Override
                                                             public void onRefresh() {
                                                                 // A refresh always starts from the first page, which
                                                                 // may go ahead even while another request is
                                                                 // pending.
                                                                 lastid = 0;
                                                                 getTaskList(swipeRefreshListView, lastid);
                                                                 // After getTaskList, req is true whenever a request
                                                                 // is pending. The spinner is therefore stopped at
                                                                 // once in that case too, just as when the type is
                                                                 // null or "999999" and nothing is sent.
                                                                 if (req || mParam1 == null || mParam1.equals("999999")) {
                                                                     swipeRefreshListView.setStopRefreshLoading();
                                                                 }
                                                             }
                                                         }, new SwipeRefreshListView.OnMoreListener() {
                                                             @Override
                                                             public void onMore() {
                                                                 //请求网络加载新数据在全部添加完毕后，调用 setLoadMoreComplete(true);即可
                                                                 getTaskList(swipeRefreshListView, lastid);
                                                             }
                                                         }
        );
        swipeRefreshListView.setOnBindDataToViewListener(new SwipeRefreshListView.OnBindDataToViewListener() {
            @Override
            public void onBindDataToView(final SwipeRefreshListView.ViewHolder_ItemViews v, Object object) {
                if (object instanceof TaskItem) {
                    final TaskItem item = (TaskItem) object;
                    ImageView_Circle iv_touxiang = (ImageView_Circle) v.itemView.findViewById(R.id.iv_touxiang);
                    // A gray round image is shown when the task has no icon URL.
                    if (item.uicon != null && item.uicon.length() > 0)
                        Util.showImageView(getContext(), item.uicon, iv_touxiang);
                    else {
                        iv_touxiang.setImageResource(R.drawable.round_cicle_gray);//灰色头像
                    }

                    if (item.is_you == 1) {
                        v.itemView.findViewById(R.id.iv_you).setVisibility(View.VISIBLE);//显示图标
                    } else {
                        v.itemView.findViewById(R.id.iv_you).setVisibility(View.GONE);
                    }
                    // When the config's isshenhe is 1, this check runs last and hides the icon
                    // even for rows with is_you 1.
                    if(MainApplication.getConfigParse().isshenhe==1){
                        v.itemView.findViewById(R.id.iv_you).setVisibility(View.GONE);
                    }

                    TextView tv_taskname = (TextView) v.itemView.findViewById(R.id.tv_taskname);
                    tv_taskname.setText(item.taskname);
                    TextView tv_tastype = (TextView) v.itemView.findViewById(R.id.tv_tastype);
                    if (item.tasktype != null && item.tasktype.length() > 0) {
                        tv_tastype.setText(item.tasktype);
                        tv_tastype.setVisibility(View.VISIBLE);
                    } else {
                        tv_tastype.setVisibility(View.GONE);
                    }
                    TextView tv_shengyunum = (TextView) v.itemView.findViewById(R.id.tv_shengyunum);
                    // Shows the remaining count over the total. For example, num 50 and donum 12
                    // show "38" and "/50".
                    tv_shengyunum.setText((item.num - item.donum) + "");
                    TextView tv_tastnum_max = (TextView) v.itemView.findViewById(R.id.tv_tastnum_max);
                    tv_tastnum_max.setText("/" + item.num);

                    TextView tv_price = (TextView) v.itemView.findViewById(R.id.tv_task_per);
                    tv_price.setText(item.price);
                    // Removes any compound drawable from the price text, so none shows next to the
                    // price.
                    tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // The time label and its value are shown together only when dotask_time is
                    // non-empty.
                    if (item.dotask_time != null && item.dotask_time.length() > 0) {
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi_t).setVisibility(View.VISIBLE);
                        TextView tv_zuodan_haoshi = (TextView) v.itemView.findViewById(R.id.tv_zuodan_haoshi);
                        tv_zuodan_haoshi.setVisibility(View.VISIBLE);
                        tv_zuodan_haoshi.setText(item.dotask_time);
                    } else {
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi_t).setVisibility(View.GONE);
                        v.itemView.findViewById(R.id.tv_zuodan_haoshi).setVisibility(View.GONE);
                    }

                    TextView tv_shouyilvT = (TextView) v.itemView.findViewById(R.id.tv_shouyilv_t);
                    TextView tv_shouyilv = (TextView) v.itemView.findViewById(R.id.tv_shouyilv);
                    
                    TextView tv_ddtcash = (TextView) v.itemView.findViewById(R.id.tv_ddtcash);
                    tv_ddtcash.setText(item.price_m);
                    tv_ddtcash.setVisibility(View.VISIBLE);

                    // A negative shouyi_lv hides the label and value. 0 shows 高 in red, 1 shows 中
                    // in blue and 2 shows 低 in gray.
                    if (item.shouyi_lv >= 0) {
                        tv_shouyilvT.setVisibility(View.VISIBLE);
                        tv_shouyilv.setVisibility(View.VISIBLE);
                        if (item.shouyi_lv == 0) {
                            tv_shouyilv.setTextColor(Color.parseColor("#FA3C3F"));
                            tv_shouyilv.setText("高");
                        }
                        if (item.shouyi_lv == 1) {
                            tv_shouyilv.setText("中");
                            tv_shouyilv.setTextColor(Color.parseColor("#0091EA"));
                        }
                        if (item.shouyi_lv == 2) {
                            tv_shouyilv.setText("低");
                            tv_shouyilv.setTextColor(Color.parseColor("#666666"));
                        }
                    } else {
                        tv_shouyilvT.setVisibility(View.GONE);
                        tv_shouyilv.setVisibility(View.GONE);
                    }

                    ImageView tv_task_right_tag = (ImageView) v.itemView.findViewById(R.id.tv_task_right_tag);
                    // Tag "2" shows the hot icon, tag "3" shows the other icon, and any other
                    // value, empty or null, hides it.
                    if (item.tag != null && item.tag.length() >= 1) {
                        if (item.tag.equals("2")) {
                            tv_task_right_tag.setVisibility(View.VISIBLE);
                            tv_task_right_tag.setImageResource(R.mipmap.tag_home_hot);
                        } else if (item.tag.equals("3")) {
                            tv_task_right_tag.setVisibility(View.VISIBLE);
                            tv_task_right_tag.setImageResource(R.mipmap.btn_dtj);
                        } else {
                            tv_task_right_tag.setVisibility(View.GONE);
                        }
                    } else {
                        tv_task_right_tag.setVisibility(View.GONE);
                    }

                }
            }
        });
        swipeRefreshListView.onBindViewActionListener(new SwipeRefreshListView.OnBindViewActionListener() {
            @Override
            public void onBindViewActionListener(SwipeRefreshListView.ViewHolder_ItemViews itemViews, Object object) {
                if (object instanceof TaskItem) {
                    final TaskItem tzz = (TaskItem) object;
                    // The click is set on the whole row and passes the task's taskid and btntype
                    // to Activity_DoTask.
                    itemViews.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), Activity_DoTask.class);
                            intent.putExtra("taskid", tzz.taskid);
                            intent.putExtra("btntype", tzz.btntype);
                            getContext().startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches the list to another task type and reloads from the first page. The arguments are
     * rewritten so that onCreate reads the new type if the fragment is created again.
     */
    public void updateList(int paramindex) {
        lastid = 0;
        mParam1 = "" + paramindex;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, mParam1);
        this.setArguments(args);
        // Goes even if a request is already in flight; that reply is then dropped as stale.
        getTaskList(swipeRefreshListView, lastid);
    }

    private void getTaskList(final SwipeRefreshListView swipeRefreshListView, final int lastid_t) {
        // A null type or "999999" sends nothing and leaves req as it was.
        if (mParam1 == null || mParam1.equals("999999")) return;
        // A first page (a refresh or another type) goes even while a request is pending; the
        // pending reply is then dropped as stale.
        if (req && lastid_t != 0) return;
        req = true;
        // Captured so the callback can tell whether the type has changed since this request was
        // sent.
        final String task_type = mParam1;
        HashMap<String, String> handMap = new HashMap<String, String>();
        handMap.put("task_type", "" + mParam1);
        // lastid 0 asks for the first page, and any other value asks for the page after that id.
        handMap.put("lastid", "" + lastid_t);
        NetWorkCalback netWorkCalback = new NetWorkCalback() {
            @Override
            public void uicallback(Object object) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else if (!task_type.equals(mParam1) || lastid_t != 0 && lastid_t != lastid) {
                    return;
                } else {
                    GetTaskListParse getTaskListParse = (GetTaskListParse) object;
                    // Cleared only for a reply that is accepted, which allows the next page to be
                    // requested.
                    req = false;
                    if (lastid_t == 0) {
                        // A non-empty first page replaces the rows and moves the cursor. An empty
                        // one clears the rows and shows the pull-to-refresh hint, leaving lastid
                        // at 0.
                        if (getTaskListParse.list.size() > 0) {
                            swipeRefreshListView.getAdapter().setDataList(getTaskListParse.list);
                            lastid = getTaskListParse.lastid;
                            tv_pushtofresh.setVisibility(View.GONE);
                        } else {
                            swipeRefreshListView.getAdapter().removeDataList();
                            tv_pushtofresh.setVisibility(View.VISIBLE);
                        }
                        swipeRefreshListView.setStopRefreshLoading();
                        // hasnextpage 0 marks load-more as complete, and any other value allows
                        // another page.
                        if (getTaskListParse.hasnextpage == 0) {
                            swipeRefreshListView.setLoadMoreComplete(true);
                        } else {
                            swipeRefreshListView.setLoadMoreComplete(false);
                        }
                    } else {
                        // A later page is appended. If it comes back empty, the cursor stays put.
                        if (getTaskListParse.list.size() > 0) {
                            swipeRefreshListView.getAdapter().addDataList(getTaskListParse.list);
                            lastid = getTaskListParse.lastid;
                        }
                        if (getTaskListParse.hasnextpage == 0) {
                            swipeRefreshListView.setLoadMoreComplete(true);
                        } else {
                            swipeRefreshListView.setLoadMoreComplete(false);
                        }
                    }
                    // A non-empty server message is shown as a short toast after the rows are
                    // updated.
                    if (getTaskListParse.message != null && getTaskListParse.message.length() > 0)
                        Toast.makeText(getActivity(), getTaskListParse.message, Toast.LENGTH_SHORT).show();
                }
            }


        };
        NetWorkReQuest netWorkJSONRequestObj = new NetWorkReQuest(getActivity(), netWorkCalback, GetTaskListParse.class);
        netWorkJSONRequestObj.setBusiUrl("get_task_list.php").setParas(handMap).iExcute();
    }

    /**
     * Paging cursor: 0 means the first page, and otherwise it holds the lastid of the last
     * accepted non-empty reply.
     */
    int lastid = 0;//分页
    /**
     * Set when a request is sent and cleared only in its callback. Later pages asked for meanwhile
     * are dropped.
     */
    boolean req = false;
}
