/*
 * Filters class names: allow rejects null, empty, and any name listed in pagearray, and accepts
 * everything else.
 */
package com.calvomex.chat.third;

public class UMPageFilter {

    final static String[] pagearray = new String[]{
            "BaseView"
    };

    public static boolean allow(String clazz){
        if(clazz == null || clazz.length() == 0){
            return false;
        }

        for(String p : pagearray){
            if(p.equals(clazz)){
                return false;
            }
        }
        return true;
    }
}
