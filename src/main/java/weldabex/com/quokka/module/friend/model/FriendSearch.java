/*
 * Carries no data; only its class matches SearchViewHolder's item type.
 */
package weldabex.com.quokka.module.friend.model;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class FriendSearch extends TLSerializableObject {
	private static final long serialVersionUID = 4422202077724656710L;
}
