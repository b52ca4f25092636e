/*
 * Holds the list of take-away orders returned together in one response.
 */
package com.lannoren.appmakerstorenative.data.entity;

import java.util.List;

public class TakeAwayOrdersResponse {
    public List<TakeAwayCartItemsResponse> orders;
}
