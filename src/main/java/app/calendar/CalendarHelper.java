/*
 * Writes events into the Android calendar provider and looks them up again. insertEvent first gets
 * a calendar id from getOrCreateCalendarId, which queries the calendars table and, only when that
 * is empty, inserts a local calendar as a sync adapter and queries again. It then inserts the
 * event row and one alert reminder keyed by the new event id. The query and delete helpers work on
 * event rows without filtering by calendar id. All methods are static and share only the public
 * URI and account strings, which any caller can reassign.
 */
package app.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import app.log.ArrowLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历事件管理类
 */
public class CalendarHelper {

    /**
     * Provider URIs for the calendars, events and reminders tables. They are parsed on every call,
     * so reassigning them redirects all later queries and inserts.
     */
    public static String calendarsUri = "content://com.android.calendar/calendars";
    public static String eventsUri = "content://com.android.calendar/events";
    public static String remindersUri = "content://com.android.calendar/reminders";

    // arrow才创建的日历账户信息
    public static String calendarName = "arrow";
    /**
     * Account name and type are stored in the new calendar row and are also appended to the
     * sync-adapter insert URI. The name doubles as the owner account.
     */
    public static String accountName = "arrow@sdk.com";
    public static String accountType = "com.palcn.arrow";
    public static String displayName = "Arrow账户";

    /**
     * One row found by queryEventsByTitle. The times are the raw DTSTART and DTEND values in epoch
     * milliseconds, and title is the search string, which equals the stored title.
     */
    public static class CalendarEvent {

        public String title;
        public long startTime;
        public long endTime;

        public CalendarEvent(String title, long startTime, long endTime) {
            this.title = title;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }

    /**
     * 创建本地日历和日历账户
     *
     * @return 新日历的id，失败返回-1
     */
    public static long createLocalCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues contentValues = new ContentValues();
        contentValues.put(CalendarContract.Calendars.NAME, calendarName);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        contentValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        contentValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        contentValues.put(CalendarContract.Calendars.VISIBLE, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        contentValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        contentValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        contentValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        contentValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        contentValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarsTableUri = Uri.parse(calendarsUri);
        // Only sync adapters may insert into the calendars table, so the URI marks the caller as
        // one and names the account the new row belongs to.
        Uri calendarUri = calendarsTableUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri rUri = context.getContentResolver().insert(calendarUri, contentValues);

        // Null means the provider rejected the insert. Otherwise the id is the last path segment,
        // e.g. .../calendars/7 gives 7.
        return rUri == null ? -1 : ContentUris.parseId(rUri);

    }

    /**
     * 向日历添加一个事件（这里还未处理同一标题同一时间的事件重复），出错时返回false
     *
     * @param title   事件标题
     * @param desc    事件描述
     * @param start   开始时间(时间戳)
     * @param end     结束时间(时间戳)
     * @param alarm   提前提醒时间，分钟计算
     */
    public static boolean addEventSafely(Context context, String title, String desc, long start, long end, int alarm) {
        // Any exception from insertEvent, for example a missing calendar permission, is logged and
        // turned into false.
        try {
            return insertEvent(context, title, desc, start, end, alarm);
        } catch (Exception e) {
            ArrowLogger.error("add calendar event error : " + e.getMessage());
            return false;
        }
    }

    /**
     * 系统日历插入事件
     *
     * @param dtStart 开始时间(时间戳)
     * @param dtEnd   结束时间(时间戳)
     * @param alarm   分钟
     */
    public static boolean insertEvent(Context context, String title, String desc, long dtStart, long dtEnd, int alarm) {
        if (context == null) {
            return false;
        }

        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, desc);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.DTSTART, dtStart);
        values.put(CalendarContract.Events.DTEND, dtEnd);
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 设置有闹钟提醒
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()); // 时区

        // 添加事件
        Uri eUri = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        if (eUri == null) {
            return false;
        }

        // 获取事件ID
        long eId = ContentUris.parseId(eUri);

        // The reminder links to the event by the id parsed from its URI. MINUTES is the lead time
        // before DTSTART, e.g. alarm 15 with a 10:00 start alerts at 9:45.
        ContentValues reminderValues = new ContentValues();
        reminderValues.put(CalendarContract.Reminders.EVENT_ID, eId);
        reminderValues.put(CalendarContract.Reminders.MINUTES, alarm);
        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        // 添加闹钟提醒
        Uri rUri = context.getContentResolver().insert(Uri.parse(remindersUri), reminderValues);
        // On failure false is returned, but the event row inserted above stays in the calendar.
        if (rUri == null) {
            return false;
        }

        return true;
    }

    /**
     * 获取日历的ID，如果不存在则尝试创建一个
     */
    public static int getOrCreateCalendarId(Context context) {
        int index = queryCalendarId(context);
        if (index >= 0) {
            return index;
        } else {
            // The created id is only tested for success. The value returned comes from a second
            // query, so it is the first calendar listed, not necessarily the new one.
            long id = createLocalCalendar(context);
            if (id >= 0) {
                return queryCalendarId(context);
            } else {
                return -1;
            }
        }
    }

    /**
     * 查询第一个日历的id，没有时返回-1
     */
    public static int queryCalendarId(Context context) {
        // There is no selection or sort order, so the id is whichever calendar the provider lists
        // first. That may be any calendar on the device rather than the one createLocalCalendar
        // makes.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }

        try {
            // An empty table, like a null cursor, yields -1, which getOrCreateCalendarId takes as
            // the cue to create a calendar.
            if (cursor.getCount() <= 0) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询日历里面标题相同的事件
     */
    public static List<CalendarEvent> queryEventsByTitle(Context context, String title) {
        // A null context gives null, not an empty list, so callers must handle both.
        if (context == null) {
            return null;
        }

        List<CalendarEvent> calendarEvents = new ArrayList<>();
        // Reads every event row and filters by title in Java, so cost grows with the whole events
        // table. deleteEventsByTitle and hasEvent filter inside the provider instead.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return calendarEvents;
        }

        try {
            if (cursor.getCount() <= 0) {
                return calendarEvents;
            }

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                String etitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                // A null or empty search title matches nothing. Otherwise matching is exact and
                // case-sensitive.
                if (!TextUtils.isEmpty(title) && title.equals(etitle)) {
                    long estart = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long eend = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                    calendarEvents.add(new CalendarEvent(title, estart, eend));
                }
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return calendarEvents;
    }

    /**
     * 删除日历里面的指定事件
     */
    public static boolean deleteEventsByTitle(Context context, String title) {
        if (context == null) {
            return false;
        }

        try {
            // Deletes every event whose title exactly equals title, in any calendar. Returns true
            // only when at least one row was removed, so zero matches and any exception both give
            // false.
            int deleteCount = context.getContentResolver().delete(Uri.parse(eventsUri),
                    CalendarContract.Events.TITLE + "=?",
                    new String[]{title});
            if (deleteCount > 0) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 查询是否存在标题、描述相同且开始时间在给定范围内的事件
     * <p>
     * 空的标题或描述不作为条件；时间不大于0时不限制该端
     */
    public static boolean hasEvent(Context context, String reminderTitle, String reminderDescription, long startTime, long endTime) {
        boolean has = false;
        if (context == null) {
            return false;
        }

        // The clause and argList grow in step, so each ? binds to the value at the same position.
        // " and " is prepended only when argList is non-empty, which means an earlier condition
        // exists.
        StringBuilder builder = new StringBuilder();
        List<String> argList = new ArrayList<>();
        if (!TextUtils.isEmpty(reminderTitle)) {
            builder.append(CalendarContract.Events.TITLE + "=?");
            argList.add(reminderTitle);
        }

        if (!TextUtils.isEmpty(reminderDescription)) {
            if (argList.size() > 0) {
                builder.append(" and ");
            }
            builder.append(CalendarContract.Events.DESCRIPTION + "=?");
            argList.add(reminderDescription);
        }

        // Time bounds apply to DTSTART only. Both positive gives an inclusive range, e.g. 1000 and
        // 2000 match starts from 1000 to 2000. Only startTime gives DTSTART > startTime, only
        // endTime gives DTSTART < endTime, and neither adds no time condition.
        if (startTime > 0 && endTime > 0) {
            if (argList.size() > 0) {
                builder.append(" and ");
            }
            builder.append(CalendarContract.Events.DTSTART + " between ? and ?");
            argList.add(String.valueOf(startTime));
            argList.add(String.valueOf(endTime));
        } else if (startTime > 0 && endTime <= 0) {
            if (argList.size() > 0) {
                builder.append(" and ");
            }
            builder.append(CalendarContract.Events.DTSTART + ">?");
            argList.add(String.valueOf(startTime));
        } else if (endTime > 0 && startTime <= 0) {
            if (argList.size() > 0) {
                builder.append(" and ");
            }
            builder.append(CalendarContract.Events.DTSTART + "<?");
            argList.add(String.valueOf(endTime));
        }

        Cursor cursor = null;
        try {
            // Values bind as strings in argList order. An exception from the query reaches the
            // caller, since the finally only closes the cursor.
            cursor = context.getContentResolver().query(Uri.parse(eventsUri), null, builder.toString(), argList.toArray(new String[argList.size()]), null);
            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return has;
    }
}
