/*
 * Source-retained annotation holding the account-kind codes 0, 1 and 2; it is dropped from
 * compiled classes.
 */
package weldabex.com.quokka.module.message.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface ChatAccountType {
    int ACCOUNT_KIND_0 = 0; // 普通用户
    int ACCOUNT_KIND_1 = 1; // 大V用户
    int ACCOUNT_KIND_2 = 2; // 官方账号
}
