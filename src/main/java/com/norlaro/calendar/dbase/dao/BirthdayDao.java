/*
 * Room turns each annotated method into SQL on birthday_table: inserts and updates take entities,
 * and the two lookups match a birthday timestamp or a friend type, newest autoId first.
 */
package com.norlaro.calendar.dbase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.norlaro.calendar.dbase.schedule.BirthdayEntity;

import java.util.List;

/**
 * Birthdays of friends and famous people; Room's generated BirthdayDaoImpl implements it.
 */
@Dao
public interface BirthdayDao {

  @Insert
  void insert(BirthdayEntity birthdayEntity);

  @Insert
  void insertAll(List<BirthdayEntity> birthdayEntityList);

  @Update
  void update(BirthdayEntity birthdayEntity);

  /**
   * Several rows can share a timestamp. Room returns the first row, which the descending order
   * makes the highest autoId, or null if nothing matches.
   */
  @Query("select * from birthday_table where birthday_timestamp = (:birthdayTimestamp) order by autoId desc")
  BirthdayEntity findByBirthdayTimestamp(String birthdayTimestamp);

  @Query("select * from birthday_table where friend_type = (:friendType) order by autoId desc")
  List<BirthdayEntity> findByFriendType(String friendType);
}
