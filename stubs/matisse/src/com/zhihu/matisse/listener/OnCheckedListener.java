// Stand-in for Matisse (com.zhihu.matisse.listener.OnCheckedListener): told when "original" is toggled.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
