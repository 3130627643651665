/*
 * A base data-source contract that supplies the signed-in user's uin, or 0 when TLUserManager has
 * none, along with shared paging constants.
 */
package weldabex.com.quokka.data.source;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 数据源的接口
 */

public interface IDataSource {

    default int getCurrentUin() {
        TLUserBase userInfo = TLUserManager.getUserInfo();
        return userInfo == null ? 0 : userInfo.numUin();
    }

    int START_PAGE = 1;

    int PAGE_SIZE = 20;
}
