/*
 * Pairs a raw phone string with a normalized copy produced at construction, and flags whether
 * normalization gave a non-empty result.
 */
package com.belvitro.obridex.bean;

import android.text.TextUtils;

import com.belvitro.obridex.utils.ValidateUtils;

public class SelectPhoneBean {
    private String phone;
    private String validPhone;
    private boolean validateFlag = false;
    public SelectPhoneBean(String curPhone){
        phone = curPhone;
        String validPhoneTmp = ValidateUtils.INSTANCE.normalizePhone(phone);
        // Only a non-empty normalized result sets validPhone and the flag; otherwise validPhone
        // stays null and validateFlag stays false. The setters change each field alone and do not
        // re-run normalization.
        if (!TextUtils.isEmpty(validPhoneTmp)) {
            validPhone = validPhoneTmp;
            validateFlag = true;
        }
    }
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isValidateFlag() {
        return validateFlag;
    }

    public void setValidateFlag(boolean validateFlag) {
        this.validateFlag = validateFlag;
    }

    public String getValidPhone() {
        return validPhone;
    }

    public void setValidPhone(String validPhone) {
        this.validPhone = validPhone;
    }
}
