/*
 * Motto storage, adding a lookup for the motto shown today.
 */
package com.caltevel.habit.dao;

import com.caltevel.habit.model.Motto;

public interface MottoDao extends Dao<Motto> {

  public Motto getToday();

}
