// Stand-in for Matisse (com.zhihu.matisse.listener.OnFragmentInteractionListener): told when a preview
// page is tapped.
package com.zhihu.matisse.listener;

public interface OnFragmentInteractionListener {
    void onClick();
}
