/*
 * Checks CalendarHelper against CalendarProviderFake, registered under the "com.android.calendar"
 * authority. The tests cover adding an event with a reminder, finding and deleting it by title,
 * reusing a single calendar across inserts, and the description and start-time filters of
 * hasEvent. setUp registers the provider before each test.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {
    private Context context;

    @Before
    public void setUp() {
        // Must run before any CalendarHelper call, so the helper's calendar URIs resolve to the
        // fake.
        Robolectric.setupContentProvider(CalendarProviderFake.class, "com.android.calendar");
        context = RuntimeEnvironment.getApplication();
    }

    /** The reminder job: add an event (creating the calendar), find it, delete it. */
    @Test
    public void addsFindsAndDeletesAnEvent() {
        // Start 10 000 ms, end 20 000 ms, reminder 15 minutes; true means the event was stored.
        assertTrue(CalendarHelper.addEventSafely(context, "签到", "领取奖励", 10_000L, 20_000L, 15));

        List<CalendarHelper.CalendarEvent> found = CalendarHelper.queryEventsByTitle(context, "签到");
        assertEquals(1, found.size());
        assertEquals(10_000L, found.get(0).startTime);
        assertEquals(20_000L, found.get(0).endTime);
        // Reads the reminder row straight from the provider through CalendarHelper.remindersUri to
        // check that the minutes value was stored.
        try (Cursor reminders = context.getContentResolver().query(Uri.parse(CalendarHelper.remindersUri), null, null, null, null)) {
            assertTrue(reminders.moveToFirst());
            assertEquals(15, reminders.getInt(reminders.getColumnIndex("minutes")));
        }

        assertTrue(CalendarHelper.deleteEventsByTitle(context, "签到"));
        assertTrue(CalendarHelper.queryEventsByTitle(context, "签到").isEmpty());
        // A second delete finds nothing and returns false, so the result tells whether any row was
        // removed.
        assertFalse(CalendarHelper.deleteEventsByTitle(context, "签到"));
    }

    @Test
    public void reusesTheFirstCalendar() {
        CalendarHelper.addEventSafely(context, "a", "d", 1_000L, 2_000L, 5);
        CalendarHelper.addEventSafely(context, "b", "d", 1_000L, 2_000L, 5);
        try (Cursor calendars = context.getContentResolver().query(Uri.parse(CalendarHelper.calendarsUri), null, null, null, null)) {
            // Two adds leave one calendars row, so the second add finds the calendar the first one
            // created.
            assertEquals(1, calendars.getCount());
        }
    }

    /** hasEvent: both bounds inclusive, a single bound exclusive, empty filters skipped. */
    @Test
    public void hasEventFiltersByTitleDescriptionAndStart() {
        CalendarHelper.addEventSafely(context, "签到", "领取奖励", 1_000L, 2_000L, 5);

        // Start 1 000 with both bounds at 1 000 matches, so a two-sided range includes its ends.
        assertTrue(CalendarHelper.hasEvent(context, "签到", "领取奖励", 1_000L, 1_000L));
        assertTrue(CalendarHelper.hasEvent(context, "签到", null, 0, 0));
        assertFalse(CalendarHelper.hasEvent(context, "签到", "别的", 0, 0));
        // With a lower bound only, a start of 1 000 fails against 1 000 and passes against 999, so
        // the start must be strictly greater; a 0 bound is skipped.
        assertFalse(CalendarHelper.hasEvent(context, "签到", null, 1_000L, 0));
        assertTrue(CalendarHelper.hasEvent(context, "签到", null, 999L, 0));
        // With an upper bound only, a start of 1 000 fails against 1 000 and passes against 1 001;
        // a null title and description skip those filters.
        assertFalse(CalendarHelper.hasEvent(context, null, null, 0, 1_000L));
        assertTrue(CalendarHelper.hasEvent(context, null, null, 0, 1_001L));
    }
}
