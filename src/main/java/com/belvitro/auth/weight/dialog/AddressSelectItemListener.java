/*
 * Adapter item click listener that captures an AddressSelectDialog and ten of its views at
 * construction. On each click it hands all of them, plus the clicked adapter, view and position,
 * to the static AddressSelectDialog.dispatchItemClick. It keeps no state beyond these final
 * references, so the same views are passed on every click.
 */
package com.belvitro.auth.weight.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class AddressSelectItemListener implements OnItemClickListener {
    /**
     * The argument order here, the field assignments and the dispatch call must match. Several
     * parameters share a type, so a swap would still compile but pass the wrong view.
     */
    public AddressSelectItemListener(AddressSelectDialog dialog, ConstraintLayout rootLayout, View topDivider, TextView titleView, Group titleGroup, View middleDivider, TextView cancelView, Group buttonGroup, TextView confirmText, View bottomDivider, TextView hintText) {
        this.dialog = dialog;
        this.rootLayout = rootLayout;
        this.topDivider = topDivider;
        this.titleView = titleView;
        this.titleGroup = titleGroup;
        this.middleDivider = middleDivider;
        this.cancelView = cancelView;
        this.buttonGroup = buttonGroup;
        this.confirmText = confirmText;
        this.bottomDivider = bottomDivider;
        this.hintText = hintText;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Does nothing beyond forwarding; adapter, view and position are passed on as received.
        AddressSelectDialog.dispatchItemClick(this.dialog, this.rootLayout, this.topDivider, this.titleView, this.titleGroup, this.middleDivider, this.cancelView, this.buttonGroup, this.confirmText, this.bottomDivider, this.hintText, adapter, view, position);
    }

    public final AddressSelectDialog dialog;
    public final ConstraintLayout rootLayout;
    public final View topDivider;
    public final TextView titleView;
    public final Group titleGroup;
    public final View middleDivider;
    public final TextView cancelView;
    public final Group buttonGroup;
    public final TextView confirmText;
    public final View bottomDivider;
    public final TextView hintText;
}
