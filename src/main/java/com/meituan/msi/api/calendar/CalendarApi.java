/*
 * Implements the phone-calendar API methods. Adding an event takes one of two paths, chosen by
 * switchToCalendar. One path opens the system calendar's insert screen with the fields prefilled
 * through an Intent. The other writes the event, and an optional reminder, straight into the
 * calendar content provider under a calendar the code picks itself. Removing an event deletes it
 * by id, or, when switchToCalendar is set, opens the system calendar at a given time instead. Both
 * writes go through a resolver built from the request's scene token. Every outcome is reported
 * through the MsiContext success or error callbacks.
 */
package com.meituan.msi.api.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.StorageContactsCalendarPermission;
import com.meituan.android.privacy.interfaces.def.ContentResolverProxy;
import com.meituan.msi.MsiGlobals;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.MsiErrors;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.util.GrayscaleConfigUtils;
import com.meituan.msi.util.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CalendarApi implements IMsiApi {


    @MsiApiMethod(name = "removePhoneCalendar", request = RemovePhoneCalendarParam.class)
    public void removePhoneCalendar(final RemovePhoneCalendarParam param, final MsiContext context) {
        if (param.switchToCalendar) {
            // startTime is in Unix seconds, and any value below 1,000,000,000 is rejected. For
            // example, 0 gives the "undefined" message and 500 gives the "correct Unix timestamp"
            // message.
            if (param.startTime < 1000000000L) {
                String msg;
                if (param.startTime == 0) {
                    msg = "param error: param.startTime is undefined";
                } else {
                    msg = "param error: param.startTime should be correct Unix timestamp";
                }
                context.onError(400, msg, MsiErrors.error(29999));
            } else {
                // The calendar view is opened from a task posted to the main thread. The same
                // context is passed both as the task's context and as the one that starts the
                // activity.
                ThreadUtils.runOnMainThread(new OpenCalendarTimeTask(context, param, context));
            }

        } else {
            long eventId;
            try {
                // eventId arrives as a string. Any parse failure, such as "abc" or null, ends the
                // call with a 400 error before any resolver is created.
                eventId = Long.parseLong(param.eventId);
            } catch (Exception e) {
                context.onError(400, "param error: param.eventId should be number string", MsiErrors.error(29999));
                return;
            }
            // A missing _mt block means an empty scene token is handed to the privacy resolver.
            String sceneToken = param._mt == null ? "" : param._mt.sceneToken;

            StorageContactsCalendarPermission resolver = Privacy.createContentResolver(MsiGlobals.appContext,
                    sceneToken);
            if (resolver == null) {
                context.onError(500, "create resolver error", MsiErrors.error(59996));
                return;
            }
            Uri event = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            // The delete targets the single event row at .../events/<id>. A row count of zero
            // means no event had that id.
            int row = ((ContentResolverProxy) resolver).delete(event);
            if (row > 0) {
                context.onSuccess("");
            } else {
                context.onError(500, "delete failed by eventId, no data can delete", MsiErrors.extendedError(20001));
            }
        }
    }

    @MsiApiMethod(name = "addPhoneCalendar", request = AddPhoneCalendarParam.class, response = AddPhoneCalendarResponse.class)
    public void addPhoneCalendar(final AddPhoneCalendarParam param, final MsiContext context) {
        saveCalendarEvent(param, context);
    }

    @MsiApiMethod(name = "addPhoneRepeatCalendar", request = AddPhoneRepeatCalendarParam.class, response = AddPhoneCalendarResponse.class)
    public void addPhoneRepeatCalendar(final AddPhoneRepeatCalendarParam param, final MsiContext context) {
        saveCalendarEvent(param, context);
    }

    /**
     * Shared by the single-event and repeating-event APIs. The checks run in a fixed order and the
     * first failure wins, so a startTime of 0 is reported as undefined even when the title is
     * missing too. The end-before-start check is skipped for all-day events, because all-day
     * handling derives the end from the day instead.
     */
    public final void saveCalendarEvent(final AddPhoneCalendarParam param, final MsiContext context) {
        String error = null;
        if (param.startTime == 0) {
            error = "param error: param.startTime is undefined";
        } else if (TextUtils.isEmpty(param.title)) {
            error = "param error: param.title is undefined";
        } else if (param.startTime < 1000000000L) {
            error = "param error: param.startTime should be correct Unix timestamp";
        } else if (!param.allDay && param.startTime > param.endTime) {
            error = "param error: param.startTime need to be less than param.endTime";
        } else if (param instanceof AddPhoneRepeatCalendarParam && ((AddPhoneRepeatCalendarParam) param).repeatEndTime != null && ((AddPhoneRepeatCalendarParam) param).repeatEndTime < param.startTime) {
            error = "repeatEndTime param error";
        }
        if (error != null) {
            context.onError(400, error, MsiErrors.error(29999));
            return;
        }
        String repeatRule = null;

        if (param instanceof AddPhoneRepeatCalendarParam) {
            // A null interval defaults to "month". This also keeps the String switch below from
            // throwing on null.
            String repeatInterval = ((AddPhoneRepeatCalendarParam) param).repeatInterval == null ? "month" : ((AddPhoneRepeatCalendarParam) param).repeatInterval;
            boolean knownInterval = true;
            switch (repeatInterval) {
                case "day":
                    repeatRule = "FREQ=DAILY";
                    break;
                case "week":
                    repeatRule = "FREQ=WEEKLY";
                    break;
                case "year":
                    repeatRule = "FREQ=YEARLY";
                    break;
                case "month":
                    repeatRule = "FREQ=MONTHLY";
                    break;
                default:
                    // unknown interval: the rule falls back to monthly and gets no end time
                    repeatRule = "FREQ=MONTHLY";
                    knownInterval = false;
                    break;
            }
            Long repeatEndTime = ((AddPhoneRepeatCalendarParam) param).repeatEndTime;
            // UNTIL is added only for a recognised interval. repeatEndTime is in seconds;
            // multiplied by 1000 it becomes a long of milliseconds, which SimpleDateFormat.format
            // accepts as a Number. Formatted in UTC, the result looks like
            // "FREQ=WEEKLY;UNTIL=yyyyMMddTHHmmssZ".
            if (knownInterval && repeatEndTime != null) {
                repeatEndTime = repeatEndTime > 0 ? repeatEndTime : 0;
                SimpleDateFormat untilFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                untilFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                repeatRule += ";UNTIL=" + untilFormat.format(repeatEndTime * 1000);
            }
        }

        // On this path the user confirms the event in the system calendar app, so no event id is
        // available to return here.
        if (param.switchToCalendar) {
            long beginTime = param.startTime;
            long endTime = param.endTime;
            //如果设置的是全天，则开始时间、结束时间需要设置为当天0点
            if (param.allDay) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(param.startTime * 1000));
                TimeZone timeZone = TimeZone.getDefault();
                calendar.setTimeZone(timeZone);
                // Calendar.set keeps the millisecond field. The milliseconds here come from
                // startTime * 1000 and are therefore always zero.
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // 全天事件的话 开始和结束设置为同一天
                beginTime = calendar.getTimeInMillis();
                endTime = beginTime;
            } else {
                beginTime = param.startTime * 1000;
                endTime = param.endTime * 1000;
            }
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
                    .putExtra(CalendarContract.Events.TITLE, param.title)
                    .putExtra(CalendarContract.Events.DESCRIPTION, buildDescription(param))
                    .putExtra(CalendarContract.Events.ALL_DAY, param.allDay)
                    .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID())
                    .putExtra(CalendarContract.Events.HAS_ALARM, param.alarm)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, param.location);
            if (repeatRule != null) {
                intent.putExtra(CalendarContract.Events.RRULE, repeatRule);
            }
            try {
                // If the container cannot launch the activity, CalendarFailCallback reports the
                // error. Exceptions thrown while starting the activity are logged and reported as
                // API_EXCEPTION.
                context.startActivityForResult(intent, new CalendarFailCallback(context));
            } catch (Exception e) {
                MsiLog.e("Calendar system error: " + MsiLog.formatThrowable(e));
                context.onError(ApiResponse.API_EXCEPTION, "call calendar error: " + e.getMessage(), MsiErrors.error(20003));
            }
        } else {

            String sceneToken = param._mt == null ? "" : param._mt.sceneToken;
            StorageContactsCalendarPermission resolver = Privacy.createContentResolver(MsiGlobals.appContext,
                    sceneToken);
            if (resolver == null) {
                context.onError(500, "create resolver error", MsiErrors.extendedError(10001));
                return;
            }
            Uri userUri = Uri.parse("content://com.android.calendar/calendars");
            ContentResolverProxy resolverProxy = (ContentResolverProxy) resolver;
            // Column order matters: the loop below reads the columns by index 0 to 5, in this
            // exact order.
            Cursor userCursor = resolverProxy.query(userUri, new String[]{"_id", "account_name", "calendar_displayName", "ownerAccount", "isPrimary", "visible"}, null, null, null);

            CalendarAccount selectAccount;
            try {
                if (userCursor == null) {
                    reportCalendarCollect(null, -1, "userCursor is null");
                    selectAccount = CalendarAccount.ofStatus(-2);
                } else {
                    int userCount = userCursor.getCount();

                    if (userCount <= 0) {
                        reportCalendarCollect(null, -1, "userCount is empty");
                        selectAccount = CalendarAccount.ofStatus(-3);

                    } else {
                        CalendarAccount temp;
                        // A status of 1 means exactly one calendar was found and 2 means several.
                        // Negative statuses (-2 when there is no cursor, -3 when there are no
                        // rows) mark failure and are checked after the cursor is closed.
                        int availableStatus = userCount > 1 ? 2 : 1;
                        List<Integer> userCalendarList = new LinkedList<>();
                        // The loop's update clause runs after each body, so every row's id is
                        // added to userCalendarList for reporting.
                        for (selectAccount = null; userCursor.moveToNext(); userCalendarList.add(temp.accountId)) {
                            temp = CalendarAccount.ofStatus(availableStatus);
                            temp.accountId = userCursor.getInt(0);
                            temp.accountName = userCursor.getString(1);
                            userCursor.getString(2);
                            temp.ownerAccount = userCursor.getString(3);
                            temp.primary = userCursor.getInt(4);
                            temp.visible = userCursor.getInt(5);
                            // Shift binds looser than minus, so each row scores primary*2 +
                            // visible, and a row replaces the current pick only when its score is
                            // strictly higher. For example, a first row with primary 0 and visible
                            // 1 scores 1, and a later row with primary 1 and visible 0 scores 2.
                            // The difference is (1-0)*2 + (0-1) = 1 > 0, so the later row wins. On
                            // equal scores the earlier row is kept.
                            if (selectAccount == null || (temp.primary - selectAccount.primary << 1) + (temp.visible - selectAccount.visible) > 0) {
                                selectAccount = temp;
                            }
                        }
                        reportCalendarCollect(userCalendarList, selectAccount == null ? -1 : selectAccount.accountId, "");
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a row throws.
                if (userCursor != null) {
                    userCursor.close();
                }
            }

            if (selectAccount.status < 0) {
                context.onError(500, selectAccount.describeError("get calendar account error"), MsiErrors.error(20005));
                return;
            }

            int calendarId = selectAccount.accountId;
            long beginTime = param.startTime;
            long endTime = param.endTime;
            // All-day events store midnight, in UTC, of the local start and end dates. Timed
            // events only convert seconds to milliseconds.
            if (param.allDay) {
                beginTime = toStartOfDayUtc(beginTime);
                endTime = toStartOfDayUtc(endTime);
            } else {
                beginTime *= 1000;
                endTime *= 1000;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, param.title);
            values.put(CalendarContract.Events.DESCRIPTION, buildDescription(param));
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.EVENT_LOCATION, param.location);
            values.put(CalendarContract.Events.DTSTART, beginTime);
            values.put(CalendarContract.Events.DTEND, endTime);
            values.put(CalendarContract.Events.HAS_ALARM, param.alarm);
            values.put(CalendarContract.Events.ALL_DAY, param.allDay);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            if (repeatRule != null) {
                values.put(CalendarContract.Events.RRULE, repeatRule);
            }

            // A null Uri from insert is treated as failure. On success, the last path segment of
            // the returned Uri is the new event id that is sent back to the caller.
            Uri newEvent = resolverProxy.insert(Uri.parse("content://com.android.calendar/events"), values);
            if (newEvent == null) {
                context.onError(500, selectAccount.describeError("insert content failed"), MsiErrors.error(20006));
            } else {
                String eventId = newEvent.getLastPathSegment();
                if (param.alarm) {
                    ContentValues reminders = new ContentValues();
                    reminders.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
                    if (!param.allDay) {
                        // alarmOffset is in seconds and is converted to whole minutes by integer
                        // division. For example, 900 gives 15 and 90 gives 1. All-day events get a
                        // reminder with no minutes value.
                        reminders.put(CalendarContract.Reminders.MINUTES, param.alarmOffset / 60);
                    }
                    reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    Uri newReminder = resolverProxy.insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
                    // A failed reminder insert is only logged. The event itself already exists, so
                    // success is still reported.
                    if (newReminder == null) {
                        MsiLog.e(selectAccount.describeError("insert alarm failed"));
                    }
                }
                context.onSuccess(new AddPhoneCalendarResponse(eventId));
            }
        }
    }


    @NonNull
    public final String buildDescription(@NonNull AddPhoneCalendarParam param) {
        if (!TextUtils.isEmpty(param.description) && !TextUtils.isEmpty(param.url)) {
            return param.description + " \n" + param.url;
        }
        if (!TextUtils.isEmpty(param.description)) {
            return param.description;
        }
        if (!TextUtils.isEmpty(param.url)) {
            return param.url;
        }
        return "";
    }

    /**
     * Takes the calendar date that the given Unix seconds fall on in the device's time zone, and
     * returns midnight of that same date in UTC, in milliseconds. For example, on a UTC+8 device,
     * 01:00 local time on some day is still the previous day in UTC. The local date is used, so
     * the result is UTC midnight of the local day.
     */
    public final long toStartOfDayUtc(long seconds) {
        Calendar localTime = Calendar.getInstance();
        Calendar utcTime = Calendar.getInstance();
        localTime.setTimeZone(TimeZone.getDefault());
        utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        localTime.setTime(new Date(seconds * 1000));
        utcTime.set(localTime.get(Calendar.YEAR), localTime.get(Calendar.MONTH), localTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return utcTime.getTimeInMillis();
    }

    public final void reportCalendarCollect(List userCalendarList, int id, String errorMsg) {
        // Reporting happens only when the named grayscale switch is on. Any Throwable raised
        // during reporting is caught and logged, so reporting never breaks the insert.
        if(!GrayscaleConfigUtils.isGrayscaleEnabled("1219400_84155573_report_log", null)) {
            return;
        }
        try {
            Map<String, Object> optionalMap = new HashMap<>();
            optionalMap.put("ApiVersion", Build.VERSION.SDK_INT);
            optionalMap.put("manufacturer", Build.MANUFACTURER);
            // A null list is reported as an empty string. Otherwise the list's toString form is
            // sent, for example "[1, 3]".
            String calendarStrList = userCalendarList == null ? "" : userCalendarList.toString();
            optionalMap.put("allCalendarList", calendarStrList);
            optionalMap.put("currentCalendarId", id);
            optionalMap.put("errorMsg", errorMsg);
            Log.Builder builder = new Log.Builder("")
                    .tag("msi.calendar.collect.id")
                    .generalChannelStatus(true)
                    .optional(optionalMap);
            Babel.report(builder.build());
        } catch (Throwable throwable) {
            MsiLog.e("上报错误" + throwable.getMessage());
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static final class CalendarAccount implements Comparable {
        public int status;
        /**
         * Stays -1 when no calendar row was read, and describeError messages show it that way.
         */
        public int accountId = -1;
        public String accountName;
        public String ownerAccount;
        public int primary;
        public int visible;

        public CalendarAccount() {
        }

        /**
         * Error results carry only a status, leaving every other field at its default.
         */
        public static CalendarAccount ofStatus(int status) {
            CalendarAccount account = new CalendarAccount();
            account.status = status;
            return account;
        }

        public final String describeError(String msg) {
            return "Calendar msg: " + msg + " status: " + this.status
                    + " accountId: " + this.accountId + " accountName: "
                    + this.accountName + " ownerAccount: " + this.ownerAccount;
        }

        @Override
        public final int compareTo(Object o) {
            CalendarAccount temp = (CalendarAccount) o;
            if (temp != null) {
                // Uses the same primary*2 + visible ranking as the selection loop, so a positive
                // result means this account ranks higher. A null argument makes this account rank
                // higher.
                return ((this.primary - temp.primary) << 1) + (this.visible - temp.visible);
            }
            return 1;
        }


    }
}
