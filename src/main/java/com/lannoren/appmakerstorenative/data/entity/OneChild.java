package com.lannoren.appmakerstorenative.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps child lists in the shape ItemSaveable.getChildren() returns; null lists are left out.
 */
public class OneChild {

    @SafeVarargs
    public static List<List<? extends ItemSaveable>> create(List<? extends ItemSaveable>... lists) {
        List<List<? extends ItemSaveable>> children = new ArrayList<>();
        for (List<? extends ItemSaveable> list : lists) {
            if (list != null) {
                children.add(list);
            }
        }
        return children;
    }
}
