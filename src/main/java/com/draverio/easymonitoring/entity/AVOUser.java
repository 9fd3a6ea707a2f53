/*
 * Subclass of AVUser mapped to the built-in _User class, adding profile fields such as nickname,
 * gender, avatar, thumbnail, invite code, balance, silver count and a blocked flag. Numeric
 * getters replace a missing value with zero, and the nickname getter trims surrounding whitespace.
 * The key constants are public, so the same field names can be used outside the class.
 */
package com.draverio.easymonitoring.entity;

import android.os.Parcelable;
import android.text.TextUtils;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.draverio.easymonitoring.utils.Logger;

/**
 * 用户类 UserEntity
 * 继承AVUser
 */
@AVClassName(AVOUser.CLASS_NAME)
public class AVOUser extends AVUser {


    public static final String CLASS_NAME = "_User";
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    /**
     * 该用户可以提供的资金
     */
    public static final String MONEY_BALANCE = "money_balance";

    /**
     * 这是该用户的唯一一个号码
     */
    public static final String ZANZAN_NUBER = "zanzan_number";


    /**
     * 该用户的缩略微图
     */
    public static final String THUMBNAIL_IMAGE = "thumbnail_image";

    /**
     * 该用户的头像
     */
    public static final String AVATER = "avater";

    /**
     * 该用户的昵称
     */
    public static final String NICK_NAME = "nick_name";

    /**
     * 判断是否验证
     */
    public static final String MOBILE_PHONE_VERIFIED = "mobilePhoneVerified";

    /**
     * 该用户是否被禁用
     */
    public static final String IS_BLOCKED = "blocked";

    /**
     * 该用户的性别
     */
    public static final String GENDER = "gender";


    /**
     * 该用户可以提供的 所拥有银币
     */
    public static final String SILVER_QTY = "silver_qty";


    public AVOUser() {
        super();
    }

    /**
     * 获取用户性别
     *
     * @return 性别，默认为0
     */
    public Integer getSex() {
        // A missing gender reads as 0, and a stored 2 returns 2; the result is boxed but never
        // null.
        return getNumber(GENDER) == null ? 0 : getNumber(GENDER).intValue();
    }


    /**
     * 设置用户性别
     *
     * @param sex 性别
     */
    public void setSex(Integer sex) {
        put(GENDER, sex);
    }

    /**
     * 获取用户可以提供的资金
     *
     * @return 资金，默认为0
     */
    public float getMoneyBalance() {

        // Each call logs the raw value, including null, before falling back to 0 for a missing
        // balance.
        Number number = getNumber(MONEY_BALANCE);
        Logger.logInfo("money_balance:" + number);
        return number == null ? 0 : number.floatValue();
    }


    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getNickName() {
        String nickName = getString(NICK_NAME);
        // Null and empty names are returned as they are; any other name is trimmed, so "  abc "
        // becomes "abc".
        return !TextUtils.isEmpty(nickName) ? nickName.trim() : nickName;
    }

    /**
     * 设置用户昵称
     *
     * @param nickName
     */
    public void setNickName(String nickName) {
        put(NICK_NAME, nickName);

    }

    /**
     * 获取用户邀请码
     *
     * @return 邀请码
     */
    public String getInviteCode() {
        // Reads the zanzan_number field; this class has no setter for it.
        return getString(ZANZAN_NUBER);
    }


    /**
     * 设置缩略图
     *
     * @param image
     */
    public void setThumbnail(AVFile image) {
        // Thumbnail and avatar are separate fields, so setting one does not update the other.
        put(THUMBNAIL_IMAGE, image);

    }

    /**
     * 设置头像
     *
     * @param image
     */
    public void setAvater(AVFile image) {
        put(AVATER, image);
    }

    /**
     * 获取头像
     *
     * @return AVFile
     */
    public AVFile getAvater() {
        return getAVFile(AVATER);
    }

    /**
     * 获取头像 url
     *
     * @return String
     */
    public String getAvaterUrl() {
        AVFile avater = getAvater();


        // Uses the full file URL rather than a thumbnail, unlike the picture getters in the other
        // entities.
        return avater != null ? avater.getUrl() : null;


    }

    /**
     * 是否通过短信验证
     *
     * @return boolean
     */
    public Boolean getVerified() {

        return getBoolean(MOBILE_PHONE_VERIFIED);
    }


    /**
     * 是否 被禁用
     *
     * @return
     */
    public boolean getIsBlocked() {
        return getBoolean(IS_BLOCKED);
    }

    /**
     * 获取用户 所拥有的银币
     *
     * @return 银币数量
     */
    public Float getSilver() {

        Number number = getNumber(SILVER_QTY);
        // Missing silver reads as 0.0f, and a stored 15 becomes 15.0f.
        return number != null ? number.floatValue() : 0.0f;
    }

}
