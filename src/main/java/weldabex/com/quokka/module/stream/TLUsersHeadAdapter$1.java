package weldabex.com.quokka.module.stream;

import java.util.Comparator;

import weldabex.com.quokka.common.model.TLUserChat;

/**
 * Orders users by sort type, highest first, so sort types 3, 7, 5 become 7, 5, 3. Equal sort types
 * compare as 0.
 */
class TLUsersHeadAdapter$1 implements Comparator {
    final TLUsersHeadAdapter adapter;

    TLUsersHeadAdapter$1(TLUsersHeadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareSortType((TLUserChat) lhs, (TLUserChat) rhs);
    }
    public int compareSortType(TLUserChat lhs, TLUserChat rhs) {
        if (lhs.getSortType() > rhs.getSortType()) {
            return -1;
        } else if (lhs.getSortType() < rhs.getSortType()) {
            return 1;
        }
        return 0;

    }
}
