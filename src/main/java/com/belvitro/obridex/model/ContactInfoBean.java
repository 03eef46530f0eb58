/*
 * Mutable holder for a contact's phone, name, email, address and remark, each set and read
 * separately through plain accessors.
 */
package com.belvitro.obridex.model;

/**
 * Only the implicit no-argument constructor exists, so every field reads null until its setter is
 * called.
 */
public class ContactInfoBean {
    private String phone;
    private String name;
    private String email;
    private String address;
    private String remark;

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
