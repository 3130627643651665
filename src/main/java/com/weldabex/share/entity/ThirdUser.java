/*
 * Common, serializable view of a third-party user: nickname, numeric gender and head image URL.
 */
package com.weldabex.share.entity;

import java.io.Serializable;

public interface ThirdUser extends Serializable {
    String getNickname();

    int getGender();

    String getHeadImgUrl();
}
