/*
 * Notice that a user shared: who shared, extra text and color, exp and money rewards, balance,
 * level, rank and activity tags.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatShareNty implements Serializable {
    public String srcUin;
    public String srcNick;
    public String extraText;
    public String extraColor;
    public int shareExp;
    public int shareMoney;
    public long mMoney;
    public int level;
    public int activeType;
    public String activeIdentify;
    public int customFace;
    public int rank;
}
