/*
 * Holds one emoji's id and code point. getUnicodeInt turns the code point into a String, using a
 * surrogate pair for values above U+FFFF.
 */
package com.calvomex.chat.chat;

/**
 * 一个表情:id 为 0 的是删除键,其余以 Unicode 码点显示
 */
public class EmojiBean {
    private int id;
    private int unicodeInt;

    public EmojiBean(int id, int unicodeInt) {
        this.id = id;
        this.unicodeInt = unicodeInt;
    }

    public int getId() {
        return id;
    }

    public String getUnicodeInt() {
        return new String(Character.toChars(unicodeInt));
    }
}
