/*
 * Typed view of a stored "ARMessage" object from the AVOS Cloud SDK: each getter and setter maps
 * one Java property to a fixed key on the underlying AVObject, so saving the object sends whatever
 * was put. The like, dislike, comment and share count getters turn a missing number into 0, and
 * getMessagPicture loads related picture objects in the background and reports through a
 * ResultCallback. sendUserImage, messgeFirstPic and messgeImage live only in this Java object and
 * are never put under a key.
 */
package com.draverio.easymonitoring.entity.armessage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.draverio.easymonitoring.entity.AVOUser;
import com.draverio.easymonitoring.utils.ResultCallback;

import java.util.List;

@AVClassName("ARMessage")
public class AVOArMessage extends AVObject {
    private Uri sendUserImage;
    private String messgeFirstPic;
    private Uri messgeImage;

    /**
     * Parcelable creator from the SDK, used together with the Parcel constructor below to rebuild
     * the object.
     */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    public AVOArMessage() {
    }

    public AVOArMessage(Parcel in) {
        super(in);
    }

    /**
     * A missing comment_count gives Integer 0 rather than null, so callers can call intValue()
     * directly; the other count getters do the same.
     */
    public Number getCommentCount() {
		Number result = getNumber("comment_count");
		return result == null ? 0 : result;
	}

	public Number getDisLikeCount() {
		Number result = getNumber("dislike_count");
		return result == null ? 0 : result;
	}

	public String getENTITY_ID() {
		return getObjectId();
	}

	public String getEncryptedSender() {
		return getString("encrypted_sender");
	}

	public String getGeoDesc() {
		return getString("geo_desc");
	}

	public String getGoToUrl() {
		return getString("goto_url");
	}

	public boolean getHasBonus() {
		return getBoolean("has_bonus");
	}

	public boolean getIsAvatarMode() {
		return getBoolean("is_avatar_mode");
	}

	public boolean getIsBillboardMessage() {
		return getBoolean("is_billboard_message");
	}

	public Number getLikeCount() {
		Number result = getNumber("like_count");
		return result == null ? 0 : result;
	}

	public AVGeoPoint getLocationPoint() {
		return getAVGeoPoint("message_geo");
	}

	public Uri getMassgeImage() {
		return messgeImage;
	}

	public void getMessagPicture(final ResultCallback callBack) {
		// returns the message's pictures through the callback: 1 with the list, 0 with null
		this.getRelation("pics").getQuery().findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> avElements, AVException e) {
				// An error and an empty list both give 0, so the caller cannot tell them apart; e
				// is tested first so the list is only read when the query succeeded.
				if (e != null || avElements.isEmpty()) {
					callBack.onResult(0, null);
				} else {
					callBack.onResult(1, avElements);
				}
			}
		});
	}

	public String getMessagTitle() {
		return getString("title");
	}

	public String getMessage() {
		return getString("subject");
	}

	public int getMessageType() {
		return getInt("message_type");
	}

	public String getMessgeFirstPic() {
		return messgeFirstPic;
	}

	public boolean getNewComment() {
		return getBoolean("newComment");
	}

	public boolean getNewLike() {
		return getBoolean("newLike");
	}

	public boolean getNewShare() {
		return getBoolean("newShare");
	}

	public AVOUser getSendUser() {
		// Reads the sender pointer as the app's AVOUser subclass.
		return getAVUser("sender", AVOUser.class);
	}

	public Uri getSendUserImage() {
		return sendUserImage;
	}

	public String getSendUserNickName() {
		// A missing sender gives a null nickname instead of an exception.
		return getSendUser() != null ? getSendUser().getString("nick_name") : null;
	}

	public Number getShareCount() {
		Number result = getNumber("share_count");
		return result == null ? 0 : result;
	}

	public AVFile getTitleImage() {
		return getAVFile("title_image");
	}

	public String getTitleImageUrl() {
		// Asks for a thumbnail scaled to fit 750 by 750; null when no title image is set.
		return getTitleImage() != null ? getTitleImage().getThumbnailUrl(true, 750, 750) : null;
	}

	/**
	 * Counts are written as int but read back as Number through getNumber.
	 */
	public void setDisLikeCount(int dislike_count) {
		put("dislike_count", dislike_count);
	}

	public void setENTITY_ID(String eNTITY_ID) {
		// 未实现
	}

	public void setEncryptedSender(String encrypted_sender) {
		put("encrypted_sender", encrypted_sender);
	}

	public void setGeoDesc(String geo_desc) {
		put("geo_desc", geo_desc);
	}

	public void setGoToUrl(String goto_url) {
		put("goto_url", goto_url);
	}

	public void setIsAvatarMode(boolean is_avatar_mode) {
		put("is_avatar_mode", is_avatar_mode);
	}

	/**
	 * The parameter is stored under is_billboard_message.
	 */
	public void setIsBillboardMessage(boolean message_from_target) {
		put("is_billboard_message", message_from_target);
	}

	public void setLikeCount(int like_count) {
		put("like_count", like_count);
	}

	public void setLocationPoint(AVGeoPoint location) {
		put("message_geo", location);
	}

	public void setMessagTitle(String title) {
		put("title", title);
	}

	public void setMessage(String message) {
		put("subject", message);
	}

	public void setMessageType(int message_type) {
		put("message_type", message_type);
	}

	public void setMessgeFirstPic(String messgeFirstPic) {
		// Kept only in this Java object; it is not put under a key, so it is not saved with the
		// message.
		this.messgeFirstPic = messgeFirstPic;
	}

	public void setMessgeImage(Uri messgeImage) {
		this.messgeImage = messgeImage;
	}

	public void setNewComment(boolean newComment) {
		put("newComment", newComment);
	}

	public void setNewLike(boolean newLike) {
		put("newLike", newLike);
	}

	public void setNewShare(boolean newShare) {
		put("newShare", newShare);
	}

	public void setPicCount(int pic_count) {
		put("pic_count", pic_count);
	}

	public void setSendUser(AVUser sendUser) {
		put("sender", sendUser);
	}

	public void setSendUserImage(Uri sendUserImage) {
		this.sendUserImage = sendUserImage;
	}

	public void setTitleImage(AVFile title_image) {
		put("title_image", title_image);
	}

	/**
	 * Same value as getMessagTitle().
	 */
	public String title() {
		return getString("title");
	}
}
