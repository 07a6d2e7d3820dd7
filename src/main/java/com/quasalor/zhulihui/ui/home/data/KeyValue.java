package com.quasalor.zhulihui.ui.home.data;

/**
 * A key sent to the server and the value shown for it. Spinners and pickers show toString(), which
 * is the value.
 */
public class KeyValue {
    public int id;
    public String key = "";
    public String value = "";

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
