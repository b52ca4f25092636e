/*
 * Checks a gadget code against a fixed list of codes and reports whether it is in that list.
 */
package com.lannoren.appmakerstorenative.utils;

public class NotFinishedGadget {

    private static final String[] NOT_FINISHED = { "stock_market", "products" , "fblike"};

    /**
     * Linear scan with exact, case-sensitive matching; a null code never matches and returns
     * false.
     */
    public static boolean isNotFinished(String code) {
        boolean res = false;
        for (String item : NOT_FINISHED) {
            if (item.equals(code)) {
                res = true;
                break;
            }
        }
        return res;
    }

}
