// Stand-in for org.diql.common.util.CollectionUtil (a small helper library that no registry serves).
package org.diql.common.util;

import java.util.Collection;

public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
