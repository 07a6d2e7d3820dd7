package com.quasalor.zhulihui.ui.my;

import java.util.ArrayList;

/**
 * One task I signed up for. dotask_status: 2 passed, 3 rejected (re-review may be asked), 33
 * re-review asked, 34 re-review passed, 35 re-review rejected, 4 appealed, 6 settled; istijiao 1 =
 * proof still to submit; isshensu 1 = an appeal may be made; shenhe_jl = the review record, one
 * line per step.
 */
public class DoTaskItem {
    public int task_id = 0;
    public int task_doid = 0;
    public int btntype = 0;
    public String icon = "";
    public String username = "";
    public String task_pname = "";
    public String task_name = "";
    public String createtime = "";
    public String task_jindou = "";
    public String statusdes = "";
    public String price_m = "";
    public int istijiao = 0;
    public int dotask_status = 0;
    public int isshensu = 0;
    public int showshenhe_jl = 0;
    public ArrayList<String> shenhe_jl = new ArrayList<>();
}
