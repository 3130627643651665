/*
 * Declares a Parcelable log entry that reports its kind as an int code.
 */
package weldabex.com.quokka.common.log.bean;

import android.os.Parcelable;

public interface ILog extends Parcelable {
    int getLogType();
}
