/*
 * Helper with no state whose release hook does nothing.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

public class TLMsgHelper extends TLChatBaseHelper
{

    public TLMsgHelper()
    {
    }

    @Override
    public void onRelease()
    {

    }
}
