/*
 * Callback that hands its implementer a single changed float value.
 */
package com.belvitro.obridex.interfaces;

public interface ValueChangeListener {
    void onValueChanged(float value);
}
