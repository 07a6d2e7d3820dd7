/*
 * One row of string cells for the vip_quanyi or vip_qita lists.
 */
package com.quasalor.zhulihui.ui.home;

import java.util.ArrayList;

public class VipData {
    public ArrayList<String> rowitem = new ArrayList<>();
}
