/*
 * A habit falls due every interval days from startDate, for target occurrences, so its last due
 * day lies (target-1)*interval days after the start. Each date query gets from Utils.interval the
 * day offset between startDate and the day in question, then compares it with that last offset or
 * with multiples of interval. Dates are kept as yyyy-MM-dd strings and are parsed or formatted
 * through Utils when needed. Because passed and isIn divide by interval, it has to be at least 1.
 */
package com.caltevel.habit.model;

import android.text.format.DateFormat;

import com.caltevel.habit.util.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 习惯类
 */
public class Habit implements IDable {
    /**
     * Values for the remind field.
     */
    public static final int NOT_REMIND = 0;
    public static final int REMIND = 1;

    public static final int DEFAULT_TARGET = 30;  // 默认的持续习惯坚持的天数为30

    private long id;
    private String name; // 习惯名称

    private int interval;  // 执行习惯的时间间隔为 interval 天

    private String startDate; // 习惯开始日期，格式为 yyyy-MM-dd

    private int remind; // 0,1 是否提醒

    private String remindTime; // 提醒时间

    private int target;  // 习惯持续保持的天数

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    /**
     * 检查该习惯是否已经过期
     *
     * @return
     */
    public boolean isExpired() {
        // 该习惯始于今天之前,并且最后一天是再今天之前
        int space = Utils.interval(startDate, Utils.getFormatToday());
        // With target 30 and interval 2 the last due offset is 58, so the habit counts as expired
        // from offset 59 on.
        return space > 0 && space > (target - 1) * interval;

    }

    /**
     * 判断指定的日期是否处于这个习惯的区间内,即处于从开始日期到结束日期之间
     *
     * @param date
     * @return
     */
    public boolean contain(Date date) {
        int space = Utils.interval(startDate, Utils.format(date));
        // The range is inclusive at both ends: offsets 0 through 58 for target 30 and interval 2.
        return space >= 0 && space <= (target - 1) * interval;
    }

    /**
     * 这个习惯所选日期是否应该执行
     *
     * @param date
     * @return
     */
    public boolean isIn(Date date) {
        int space = Utils.interval(startDate, Utils.format(date));
        // The day must also fall on a due day: with interval 2, offset 4 passes and offset 5
        // fails.
        return space >= 0 && space <= (target - 1) * interval && space % interval == 0;
    }

    /**
     * 获取结束日期
     *
     * @return 结束日期
     */
    public String getEndDate() {
        Date start = Utils.parse(startDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        // Moves the start forward by the last due offset, the same bound that the other queries
        // test against.
        calendar.add(Calendar.DATE, (target - 1) * interval);
        return Utils.format(calendar.getTime());
    }

    /**
     * 获取目标中已经经过的天数
     *
     * @return
     */
    public int passed() {
        int passed = Utils.interval(startDate, Utils.getFormatToday());
        if (passed < 0) {
            passed = 0;
        } else {
            // Counts the due days from offset 0 through today and caps the count at target; offset
            // 7 with interval 3 gives 7/3+1 = 3, for offsets 0, 3 and 6.
            passed = passed / interval + 1;
            if (passed > target) {
                passed = target;
            }
        }
        return passed;
    }

    /**
     * 获取任务中下次执行的日期
     *
     * @return
     */
    public Date nextDate() {
        Date now = new Date();
        int space = Utils.interval(startDate, DateFormat.format("yyyy-MM-dd", now).toString());
        // If the start date is today or later, the first due day is the start itself. A remainder
        // of zero falls through and returns the current moment.
        if (space <= 0) {
            now = Utils.parse(startDate);
        } else {
            int remainder = space % interval;
            if (remainder != 0) {
                // 今天不是执行日，顺延到下一个执行日
                Calendar calendar = Calendar.getInstance();
                // Counts forward from the current moment, so the time of day is kept. Interval 3
                // at offset 7 gives remainder 1, adding 2 days to reach offset 9.
                calendar.add(Calendar.DATE, interval - remainder);
                now = calendar.getTime();
            }
        }
        return now;
    }
}
