/*
 * A plain record made Serializable so that lists of it can travel in the column fragment's
 * argument Bundle.
 */
package weldabex.com.quokka.module.column;

import java.io.Serializable;

import weldabex.com.quokka.common.model.TLLiveEntity;

public class TLSpecialInfo implements Serializable{
    public int type;
    public String title;
    public String content;
    public TLLiveEntity liveEntity;
    public int id;
}
