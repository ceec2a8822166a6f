/*
 * Chained setters for one item set: an id, a name, a type and an integer item list.
 */
package org.cyritra.bloc;

import java.util.List;

/**
 * An item set for IUserExt.setItemComposes.
 */
public interface IItemCompose {
    IItemCompose setCid(String cid);

    IItemCompose setName(String name);

    IItemCompose setType(int type);

    IItemCompose setItems(List<Integer> items);
}
