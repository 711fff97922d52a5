/*
 * Ad shown after login, made Parcelable so it can be passed through an Intent or Bundle. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: four
 * strings, then two ints. Reordering only one side would shift values into the wrong fields.
 */
package com.nordeza.gkenglishhear.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录后弹出的广告：needLogin 1 需登录，forceView 1 每次都显示
 */
public class AdDicBean implements Parcelable {
    private String id;
    private String name;
    private String img;
    private String link;
    private int needLogin;
    private int forceView;

    public AdDicBean() {
    }

    /**
     * Read order must match writeToParcel field for field.
     */
    protected AdDicBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        img = in.readString();
        link = in.readString();
        needLogin = in.readInt();
        forceView = in.readInt();
    }

    /**
     * Static Creator the platform looks up to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AdDicBean> CREATOR = new Creator<AdDicBean>() {
        @Override
        public AdDicBean createFromParcel(Parcel in) {
            return new AdDicBean(in);
        }

        @Override
        public AdDicBean[] newArray(int size) {
            return new AdDicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(link);
        dest.writeInt(needLogin);
        dest.writeInt(forceView);
    }

    /**
     * The accessors below are plain field access, with no checks or conversions.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getForceView() {
        return forceView;
    }

    public void setForceView(int forceView) {
        this.forceView = forceView;
    }
}
