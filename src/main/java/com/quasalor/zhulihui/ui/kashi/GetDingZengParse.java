/*
 * One page of DingZengItem rows; lastid is the cursor for the next page, and a hasnextpage of 0
 * ends paging.
 */
package com.quasalor.zhulihui.ui.kashi;

import com.quasalor.zhulihui.net.BaseParse;

import java.util.ArrayList;

public class GetDingZengParse extends BaseParse {
    public         ArrayList<DingZengItem> list=new ArrayList<>();
    public int lastid=0;
    public int hasnextpage=0;
}
