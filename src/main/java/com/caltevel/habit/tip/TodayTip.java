/*
 * Picks today's message by querying the DAOs for all habits, for the habits due today and for
 * today's record count.
 */
package com.caltevel.habit.tip;

import android.content.Context;

/**
 * 今日提示的文本初始化类
 */
public class TodayTip extends Tip {

    public TodayTip(Context context) {
        super(context);
    }

    private static String[] tips = {
            "赶快添加习惯吧",
            "今天的习惯都在等您呢",
            "部分已经完成，其他习惯表示不满",
            "大部分都做了，还差这点儿吗？Just do it！",
            "Bong！完美的一天，您又向前迈进了一步！",
            "(＾－＾)，今天休息"};

    @Override
    public String tip() {
        String choice = "";
        int habitCount = habitDao.list().size();        // 看有多少习惯条目
        int todayCount = habitDao.listToday().size();   // 今日应完成
        int recordCount = recordDao.countToday();       // 今日完成

        // Order matters: the checks run from no habits, to nothing due, to nothing done, to
        // everything done, so the later branches can assume 0 < recordCount < todayCount. With 5
        // due, 2 done gives 4 < 5 and tips[2], while 3 done gives tips[3]. The last condition
        // always holds when it is reached, so choice is never left empty.
        if (habitCount == 0) {
            // 该用户还没有添加过习惯
            choice = tips[0];    // 赶快添加习惯吧
        } else if (todayCount == 0) {
            // 今天没有应执行的计划
            choice = tips[5];   // 今天休息
        } else if (recordCount == 0) {
            // 未完成任何任务
            choice = tips[1];  // 今天的习惯都在等您呢
        } else if (recordCount >= todayCount) {
            // 全部完成
            choice = tips[4];   // 完美的一天
        } else if (recordCount * 2 < todayCount) {
            // 少于一半
            choice = tips[2];   // 部分已经完成，其他习惯表示不满
        } else if (recordCount * 2 >= todayCount) {
            // 大部分完成，但少于全部
            choice = tips[3];   // 大部分都做了，还差这点儿吗？Just do it！
        }
        return choice;
    }
}
