package weldabex.com.quokka.module.regist;

/**
 * Posted from fillSavedPhone to focus the phone field after a delay.
 */
class TLRegisterFragment$2 implements Runnable {
    final TLRegisterFragment fragment;

    @Override
    public void run() {
        fragment.phoneEdit.requestFocus();
    }

    TLRegisterFragment$2(TLRegisterFragment tlregisterfragment) {
        fragment = tlregisterfragment;
    }
}
