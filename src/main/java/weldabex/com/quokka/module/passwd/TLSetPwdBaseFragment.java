package weldabex.com.quokka.module.passwd;

import weldabex.com.quokka.common.TLParentFragment;

/**
 * Base of the password steps that TLSetPwdActivity shows after the phone is verified.
 */
public abstract class TLSetPwdBaseFragment extends TLParentFragment {
}
