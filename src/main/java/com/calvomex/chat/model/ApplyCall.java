package com.calvomex.chat.model;

/**
 * The order of a call being placed: order id, call token and price.
 */
public class ApplyCall {
    private String id;//订单号
    private String token;//通话token
    private String price;//单价

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getPrice() {
        return price;
    }
}
