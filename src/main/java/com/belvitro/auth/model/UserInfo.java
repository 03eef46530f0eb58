/*
 * Plain mutable holder for a user's phone, email, ID card number, address, age and name, with a
 * getter and a setter per field and no validation. The strings stay null and age stays 0 until
 * set, so callers cannot tell an unset age from a zero age.
 */
package com.belvitro.auth.model;

public class UserInfo {
    private String phone;
    private String email;
    private String idCard;
    private String address;
    private int age;
    private String name;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setName(String name) {
        this.name = name;
    }
}
