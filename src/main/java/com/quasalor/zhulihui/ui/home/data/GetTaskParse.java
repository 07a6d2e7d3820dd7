/*
 * BaseParse result describing one task: its identity, counts, price, step titles and contents,
 * image paths and status fields. Fields without an initializer start null if they are strings and
 * zero if they are ints, so readers must null-check the step texts and image paths. zhiding_price
 * starts at 3000 and shouyi_lv at -1 rather than zero.
 */
package com.quasalor.zhulihui.ui.home.data;

import com.quasalor.zhulihui.net.BaseParse;

public class GetTaskParse extends BaseParse {

    public int zhiding_price = 3000;
    public int is_you = 0;
    public String uicon = "";
    public int status_hide = 0;
    public String tasktype = "";
    public String taskname = "";
    public int donum = 0;
    public int num = 0;
    public String price = "";
    public String taskid = "";
    public String tag = "";
    public int shouyi_lv = -1;
    public String step_one_title;
    public String step_one_content;
    public String step_two_title;
    /**
     * All seven strings declared here start null.
     */
    public String keyword,app_name,app_market_name,market_type,market_keyword,step_package,market_keyword_pos;
    public String step_two_content = "";
    public String yanzhengtu_path = "";
    public String shilitu_path,shilitu_path_er,shilitu_path_san,yanzhengtu_path_er,yanzhengtu_path_san;
    public String step_three_title;
    public String step_three_desc;
    public int can_hot_top = 0;
    public int task_status = 0;
    public String step_four_desc;

    public String do_course_url = "";
    public String platform = "";
    /**
     * Only userid_task gets the empty-string initializer; dotask_time starts null.
     */
    public String dotask_time,userid_task = "";
    public String step_one_kouling_content;
    public String task_status_desc;
    public int task_type = 0;
    public int step_one_btntype;
}
