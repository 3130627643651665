/*
 * Money change for one user: the total received and the charm value.
 */
package weldabex.com.quokka.common.model.chat;

public class ChatMoneyChange {
    public int uin;                 //变化人的UIN
    public long totalRecv;
    public long charmValue;
}
