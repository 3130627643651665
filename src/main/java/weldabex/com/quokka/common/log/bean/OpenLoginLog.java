package weldabex.com.quokka.common.log.bean;

import android.os.Parcel;

/**
 * How a login screen that was opened from somewhere ended: the source that opened it, the result
 * (-1 backed out) and the user who signed in.
 */
public class OpenLoginLog implements ILog {

    /** logType of this log on /pmapi/user/upload/log. */
    public static final int LOG_TYPE = 1;

    private final int loginSource;
    private final int result;
    private final long uin;

    public OpenLoginLog(int loginSource, int result, long uin) {
        this.loginSource = loginSource;
        this.result = result;
        this.uin = uin;
    }

    @Override
    public int getLogType() {
        return LOG_TYPE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginSource);
        dest.writeInt(result);
        dest.writeLong(uin);
    }

    public static final Creator<OpenLoginLog> CREATOR = new Creator<OpenLoginLog>() {
        @Override
        public OpenLoginLog createFromParcel(Parcel source) {
            return new OpenLoginLog(source.readInt(), source.readInt(), source.readLong());
        }

        @Override
        public OpenLoginLog[] newArray(int size) {
            return new OpenLoginLog[size];
        }
    };
}
