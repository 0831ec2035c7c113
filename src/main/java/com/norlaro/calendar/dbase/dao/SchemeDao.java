package com.norlaro.calendar.dbase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.norlaro.calendar.dbase.schedule.SchemeEntity;

import java.util.List;

/**
 * The calendar's marked days; Room's generated SchemeDaoImpl implements it.
 */
@Dao
public interface SchemeDao {

  @Insert
  void insertAll(List<SchemeEntity> schemeEntities);

  @Query("select * from scheme_table order by autoId desc")
  List<SchemeEntity> getAll();
}
