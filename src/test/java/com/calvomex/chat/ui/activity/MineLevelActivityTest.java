package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calvomex.chat.MoneyTestBase;
import com.calvomex.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class MineLevelActivityTest extends MoneyTestBase {

    /** "我的等级" of the "me" tab: the level and what is missing to the next, from the coins he spent. */
    @Test
    public void levelShowsTheGapToTheNextLevel() {
        String[] me = signIn("13800000071", "小明", 1);
        String[] her = server.createUser("13800000072", "小红", 0);
        server.setBalance(me[0], 1000);
        server.sendGift(me[0], her[0], 4, 10); // 蛋糕 x10: 660 coins spent
        // for a man the portal lists 实名认证, 我的等级, 帮助与咨询, 设置
        MineLevelActivity level = open(MineLevelActivity.class, fromMeTab(main ->
                row(main.findViewById(R.id.rv_portal), 1).findViewById(R.id.rv_cell_portal)));
        assertEquals("小明", text(level, R.id.nick_name));
        assertEquals("Lv.1", text(level, R.id.left_jy));
        assertEquals("Lv.2", text(level, R.id.right_jy));
        assertEquals("距离2级，差340经验", text(level, R.id.level_mark_margin));
        assertEquals(66, ((ProgressBar) level.findViewById(R.id.pb_experience_1)).getProgress());
        assertEquals(3, ((RecyclerView) level.findViewById(R.id.rv_sj)).getAdapter().getItemCount());
    }
}
