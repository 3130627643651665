package weldabex.com.quokka.common.model;

import java.util.ArrayList;

/**
 * The reply to the gift list request.
 */
public class GiftListResponse extends TLSerializableObject {

    public ArrayList<Gift> list;
}
