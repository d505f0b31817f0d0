/*
 * Builds the emoji list split into pages, each ending with a delete key, and the padding string
 * that makes a voice bubble wider with the clip's length.
 */
package com.calvomex.chat.chat;

import java.util.ArrayList;
import java.util.List;

public class ChatPanelHelper {

    /**
     * 每页 3 行 7 列,最后一格是删除键
     */
    private static final int EMOJI_PER_PAGE = 20;
    private static final int DELETE_CODE = 0x232B;
    private static final int[][] EMOJI_RANGES = {{0x1F600, 0x1F64F}, {0x1F910, 0x1F92F}};

    public static List<EmojiBean> getEmojiData() {
        List<EmojiBean> list = new ArrayList<>();
        int id = 1;
        for (int[] range : EMOJI_RANGES) {
            for (int code = range[0]; code <= range[1]; code++) {
                list.add(new EmojiBean(id++, code));
                // After each 20 emoji, the size modulo 21 is 20, so a delete key with id 0 is
                // added to fill the 21st cell. Counting carries across both ranges. With 112 code
                // points the list has 5 full pages and then 12 emoji plus a closing delete key,
                // 118 entries in all.
                if (list.size() % (EMOJI_PER_PAGE + 1) == EMOJI_PER_PAGE) {
                    list.add(new EmojiBean(0, DELETE_CODE));
                }
            }
        }
        if (list.size() % (EMOJI_PER_PAGE + 1) != 0) {
            list.add(new EmojiBean(0, DELETE_CODE));
        }
        return list;
    }

    /**
     * 语音气泡的留白随时长变长:每 2 秒一个空格,最多 30 个,例如 12 秒为 6 个空格
     */
    public static String getAudioDurationSpace(int seconds) {
        // Zero, negative and 1-second clips get no spaces. Clips of 60 seconds or more are capped
        // at 30.
        int count = Math.min(Math.max(seconds, 1) / 2, 30);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
