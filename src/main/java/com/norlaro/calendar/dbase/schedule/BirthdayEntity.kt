/*
 * Room row for one person's birthday record, also Serializable so it can be passed as a whole
 * object. Every stored column has a default, so a no-argument construction is valid, and
 * birthdayTimestamp starts as the current time in milliseconds, as text. The age and
 * distanceBirthdayDays fields are marked @Ignore, so they live only in memory and are set after
 * loading. Equality, hashing and the text form are written by hand over every field.
 */
package com.norlaro.calendar.dbase.schedule

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 生日实体类
 */
@Entity(tableName = "birthday_table")
class BirthdayEntity(
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,
        @ColumnInfo(name = "name")
        var name: String = "",
        @ColumnInfo(name = "sex")
        var sex: String = "",
        @ColumnInfo(name = "birthday_timestamp")
        var birthdayTimestamp: String = System.currentTimeMillis().toString(),
        @ColumnInfo(name = "cell_phone_number")
        var cellPhoneNumber: String = "",
        @ColumnInfo(name = "relation_type")
        var relationType: String = "",
        @ColumnInfo(name = "friend_type")
        var friendType: String = "friend_default",
        @ColumnInfo(name = "whether_to_add")
        var isWhetherToAdd: Boolean = false,
        @ColumnInfo(name = "portrait_path")
        var portraitPath: String = "",
        @ColumnInfo(name = "is_gregorian")
        var isGregorian: Boolean = true,
        @ColumnInfo(name = "is_default")
        var isDefault: Boolean = false,
        // 计算得到的年龄
        @Ignore
        var age: Int = 0,
        // 离当前日期的距离下一个生日的天数
        @Ignore
        var distanceBirthdayDays: Int = 0,
) : Serializable {



    /**
     * Two entries are equal only if every field matches, including the in-memory age and day
     * count, so the same stored row compares unequal once either of those differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BirthdayEntity) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (sex != other.sex) return false
        if (birthdayTimestamp != other.birthdayTimestamp) return false
        if (cellPhoneNumber != other.cellPhoneNumber) return false
        if (relationType != other.relationType) return false
        if (friendType != other.friendType) return false
        if (isWhetherToAdd != other.isWhetherToAdd) return false
        if (portraitPath != other.portraitPath) return false
        if (isGregorian != other.isGregorian) return false
        if (isDefault != other.isDefault) return false
        if (age != other.age) return false
        return distanceBirthdayDays == other.distanceBirthdayDays
    }

    /**
     * Folds fields in the same order as equals, using multiplier 31 and booleans as 1 or 0. For
     * example, id 2 and an empty name give 31*2+0 = 62 after the second step.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + sex.hashCode()
        result = 31 * result + birthdayTimestamp.hashCode()
        result = 31 * result + cellPhoneNumber.hashCode()
        result = 31 * result + relationType.hashCode()
        result = 31 * result + friendType.hashCode()
        result = 31 * result + (if (isWhetherToAdd) 1 else 0)
        result = 31 * result + portraitPath.hashCode()
        result = 31 * result + (if (isGregorian) 1 else 0)
        result = 31 * result + (if (isDefault) 1 else 0)
        result = 31 * result + age
        result = 31 * result + distanceBirthdayDays
        return result
    }

    /**
     * The text labels the class BirthdayBean and the id autoId, so log output shows those names
     * rather than the Kotlin ones.
     */
    override fun toString(): String {
        return "BirthdayBean(autoId=$id, name=$name, sex=$sex, birthdayTimestamp=$birthdayTimestamp, cellPhoneNumber=$cellPhoneNumber, relationType=$relationType, friendType=$friendType, isWhetherToAdd=$isWhetherToAdd, portraitPath=$portraitPath, isGregorian=$isGregorian, isDefault=$isDefault, age=$age, distanceBirthdayDays=$distanceBirthdayDays)"
    }


}
