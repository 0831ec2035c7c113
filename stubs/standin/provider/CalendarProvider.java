/*
 * Stand-in for the device's calendar provider (android.provider.CalendarContract, authority
 * com.android.calendar), registered in the manifest for runs and tests: the calendars, events and
 * reminders tables the app writes and reads. Events are read with their calendar's account name
 * and type, and deleting an event deletes its reminders, as on a device.
 */
package standin.provider;

public class CalendarProvider extends StandInProvider {

    @Override
    protected String databaseName() {
        return "calendar_provider.db";
    }

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                + " _sync_id TEXT, dirty INTEGER, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                + " calendar_access_level INTEGER, calendar_timezone TEXT, visible INTEGER, sync_events INTEGER,"
                + " ownerAccount TEXT, canOrganizerRespond INTEGER)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT,"
                + " description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                + " eventEndTimezone TEXT, hasAlarm INTEGER DEFAULT 0, allDay INTEGER DEFAULT 0,"
                + " availability INTEGER DEFAULT 0, accessLevel INTEGER DEFAULT 0, eventStatus INTEGER,"
                + " sync_data1 TEXT, rrule TEXT, hasAttendeeData INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)",
            "CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, minutes INTEGER,"
                + " method INTEGER)",
            "CREATE VIEW events_view AS SELECT events.*, calendars.account_name, calendars.account_type"
                + " FROM events LEFT JOIN calendars ON events.calendar_id = calendars._id",
            "CREATE TRIGGER events_cleanup DELETE ON events BEGIN"
                + " DELETE FROM reminders WHERE event_id = old._id; END"
        };
    }

    @Override
    protected String readFrom(String table) {
        return table.equals("events") ? "events_view" : table;
    }
}
