/*
 * A serializable row model holding an icon resource, a title, a new flag, a user, a type and a
 * count. NewFriendViewHolder reads only the count, as its unread badge. The Type annotation marks
 * the three int constants as the allowed values for the type, but it is checked only by lint at
 * source level.
 */
package weldabex.com.quokka.module.friend.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.UserInfoResponse;

public class FriendMore extends TLSerializableObject {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
	 * changes, as long as this value itself stays the same.
	 */
	private static final long serialVersionUID = 8529342437875845261L;
	private int mDrawableRes;
	private String mTitle;
	private boolean mHasNew;
	private UserInfoResponse user;
	private int mType;
	/**
	 * Used as the unread badge number on the new-friends row.
	 */
	private int mCount;


	public int getDrawableRes() {
		return mDrawableRes;
	}

	public void setDrawableRes(@DrawableRes int drawableRes) {
		mDrawableRes = drawableRes;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public boolean isHasNew() {
		return mHasNew;
	}

	public void setHasNew(boolean hasNew) {
		mHasNew = hasNew;
	}

	public UserInfoResponse getUser() {
		return user;
	}

	public void setUser(UserInfoResponse user) {
		this.user = user;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		mCount = count;
	}

	/**
	 * SOURCE retention drops the annotation after compiling. setType takes a plain int that is not
	 * annotated with Type, so lint does not check values passed to it.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({CRICLE,NEW_FRIEND,GROUP_CHAT})
	public @interface Type{
	}

	public static final int CRICLE = 0;
	public static final int NEW_FRIEND = 1;
	public static final int GROUP_CHAT = 2;
}
