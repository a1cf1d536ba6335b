/*
 * Chooses a message for the statistics page from the days elapsed since the earliest habit start
 * and from the completion rate. Under 5 days it picks a random short message. The 5-to-17-day
 * range and the 18-days-and-over range each map the rate onto their own list. A start date in the
 * future and an invalid date each get a fixed message.
 */
package com.caltevel.habit.tip;

import android.content.Context;

import com.caltevel.habit.util.Utils;

/**
 * 统计时的提示文本初始化类
 */
public class StatisTip extends Tip {
    private String firstDate; // 最早的习惯开始日期
    private int completionRate;  // 已完成天数与预期几天的对比

    /**
     * Sets up the DAOs but leaves firstDate and completionRate at their default values.
     */
    public StatisTip(Context context) {
        super(context);
    }

    /**
     * Builds from precomputed values and leaves the base-class DAOs unset; tip does not use them.
     */
    public StatisTip(String firstDate, int completionRate) {
        this.firstDate = firstDate;
        this.completionRate = completionRate;
    }

    private static String[] shortEvaluation = {
            "Tips：有问题请看帮助页面",
            "开始大干一场！",
            "加油吧少年！",
            "你需要顽强执行",
            "从今天起做出改变",
            "ARE~YOU~坚韧不拔？"
    };

    private static String[] middleEvaluation = {
            "努力就会有回报",
            "坚持才能改变",
            "数据表明：你该努力了",
            "表现良好，再接再厉",
            "百尺竿头更进一步",
            "一步一个脚印的走下去",
            "完美无双!"
    };

    private static String[] longEvaluation = {
            "这个社会满满都是浮躁",
            "你是否相信自己",
            "你还有很大的提升空间",
            "你是一个潜力股",
            "你是一个有恒心有毅力的人",
            "你的意志力无法用言语表达",
            "成大事者如斯也!"
    };

    @Override
    public String tip() {
        String tip;
        if (!Utils.valid(firstDate)) {
            tip = "还没有添加习惯";
        } else {
            int days = Utils.interval(firstDate, Utils.getFormatToday());
            if (days < 0) {
                tip = "期待你的坚持精神";
            } else if (days < 5) {
                int len = shortEvaluation.length;
                tip = shortEvaluation[(int) (Math.random() * len)];
            } else if (days < 18) {
                if (completionRate < 55) {
                    // A rate below 55 picks one of the first three entries at random, since
                    // (int)(3*Math.random()) is 0, 1 or 2. Higher rates pick fixed entries; for
                    // example, a rate of 80 gives index 4.
                    tip = middleEvaluation[(int) (3 * Math.random())];
                } else if (completionRate < 75) {
                    tip = middleEvaluation[3];
                } else if (completionRate < 85) {
                    tip = middleEvaluation[4];
                } else if (completionRate < 95) {
                    tip = middleEvaluation[5];
                } else {
                    tip = middleEvaluation[6];
                }
            } else {
                if (completionRate < 55) {
                    // Uses the same rate bands as the middle range, applied to the longer list.
                    tip = longEvaluation[(int) (3 * Math.random())];
                } else if (completionRate < 75) {
                    tip = longEvaluation[3];
                } else if (completionRate < 85) {
                    tip = longEvaluation[4];
                } else if (completionRate < 95) {
                    tip = longEvaluation[5];
                } else {
                    tip = longEvaluation[6];
                }
            }
        }
        return tip;
    }
}
