/*
 * Gson reply type with four int fields, each 0 when the reply omits it.
 */
package com.quasalor.zhulihui.ui.common;

import com.quasalor.zhulihui.net.BaseParse;

public class Submit_Task_Parse extends BaseParse {
 public  int jindouyue=0;//提交任务后的豆豆数量
    public  int task_num=0;//提交任务后第几单
    public  int task_price=0;//提交任务返回单价
    public  int taskid=0;
}
