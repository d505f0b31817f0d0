package com.calvomex.chat.server.response;

/**
 * Reply of an exchange; nothing is read from it.
 */
public class BalanceResponse extends BaseResponse {
}
