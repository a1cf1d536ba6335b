/*
 * Parses a date string with Utils.parse and prints the hour and minute the resulting Calendar
 * holds, one per line.
 */
package com.caltevel.habit.dao;

import com.caltevel.habit.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class Test {
  public static void main(String[] args) {
    Date date = Utils.parse("2015-09-09");
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    System.out.println(c.get(Calendar.HOUR_OF_DAY) + "\n" + c.get(Calendar.MINUTE));
  }
}
