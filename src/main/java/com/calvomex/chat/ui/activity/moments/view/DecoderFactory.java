/*
 * Generic factory whose make may fail with reflective instantiation exceptions.
 */
package com.calvomex.chat.ui.activity.moments.view;

/**
 * 解码器工厂
 * @param <T>
 */
public interface DecoderFactory<T> {
    T make() throws InstantiationException, IllegalAccessException;
}
