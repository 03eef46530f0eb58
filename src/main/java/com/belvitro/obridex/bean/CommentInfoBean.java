/*
 * Holds one comment's display data (url, user name, attribute, content) and passes it between
 * Android components as a Parcelable. writeToParcel writes the four strings in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order; reordering
 * either side alone scrambles the fields.
 */
package com.belvitro.obridex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentInfoBean implements Parcelable {
    private String url;// 链接地址
    private String userName;
    private String attr;// 属性
    private String content;

    /**
     * Public and not written to the parcel, so a copy rebuilt through CREATOR always starts at 0,
     * whatever the sender held.
     */
    public int loadFlag = 0;

    public CommentInfoBean() {}

    public String getAttr() {
        return attr;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CommentInfoBean(String url, String userName, String attr, String content) {
        this.url = url;
        this.userName = userName;
        this.attr = attr;
        this.content = content;
    }

    /*------------Parcelable需要实现的方法-----------*/
    /**
     * 内容接口描述，默认返回0即可
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 保存数据
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here: Parcel.writeString records a null and readString gives it
        // back as null.
        dest.writeString(url);
        dest.writeString(userName);
        dest.writeString(attr);
        dest.writeString(content);
    }

    /**
     * 获取数据，必须实例化静态内部对象CREATOR实现接口
     */
    public static final Creator<CommentInfoBean> CREATOR = new Creator<CommentInfoBean>() {
        @Override
        public CommentInfoBean createFromParcel(Parcel source) {
            //从Parcel容器中读取传递数据值，封装成Parcelable对象返回逻辑层
            return new CommentInfoBean(source);
        }
        @Override
        public CommentInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unpacks arrays of this type.
            return new CommentInfoBean[size];
        }
    };
    /**
     * 从Parcel容器中读取数据，顺序与writeToParcel一致
     */
    protected CommentInfoBean(Parcel in) {
        url = in.readString();
        userName = in.readString();
        attr = in.readString();
        content = in.readString();
    }
}
