package com.quasalor.zhulihui.ui.my;

/**
 * One submission to my task, with its proofs, first-review reason, appeal and re-review. The
 * *_tuzheng fields are image paths joined with ",".
 */
public class MyTask_ShenHe_Item {
    public int task_doid = 0;
    public int dotask_status = 0;
    public String icon = "";
    public String nickname_zhuli = "";
    public String username = "";
    public String createtime = "";
    public String text = "";
    public String chushen_btg_liyou = "";
    public String shensu_date = "";
    public String shensu_liyou = "";
    public String shensu_tuzheng = "";
    public String yanzhengtu_img = "";
    public String yanzhengtu_img_er = "";
    public String yanzhengtu_img_san = "";
    public String chongshen_ti_date = "";
    public String chongshen_ti_liyou = "";
    public String chongshen_ti_tuzheng = "";
    public String chongshen_date = "";
    public String chongshen_liyou = "";
    public String chongshen_tuzheng = "";
}
