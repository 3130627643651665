/*
 * Integer codes for the editable profile fields, grouped under a source-only annotation, plus two
 * Gson-mapped result objects: one for a field update and one for an avatar update.
 */
package weldabex.com.quokka.module.usercenter;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means the annotation is dropped at compile time; only the constants reach
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EditInfoType {

    int NICKNAME = 0x00;
    int GENDER = 0x01;
    int BIRTHDAY = 0x02;
    int AREA = 0x03;

    int SIGNATURE = 0x04;

    int AVATAR = 0x05;

    int PHONE = 0x06;
    int EMAIL = 0x07;
    int INTRODUCTION = 0x08;

    class UpdateUserInfo {
        /**
         * The JSON key "result" maps to success in both result classes.
         */
        @SerializedName("result")
        public boolean success;
        @SerializedName("data")
        public String data;
        /**
         * Holds one of the field codes above.
         */
        @SerializedName("infoType")
        public int infoType;

        public UpdateUserInfo(boolean success,String data,int infoType) {
            this.success = success;
            this.data = data;
            this.infoType = infoType;
        }

    }

    class UpdateAvatar{
        @SerializedName("result")
        public boolean success;
        @SerializedName("url")
        public String url;

        /**
         * Allows an empty instance to be created and filled in later.
         */
        public UpdateAvatar(){

        }
        public UpdateAvatar(boolean success,String url){
            this.success = success;
            this.url = url;
        }
    }

}
