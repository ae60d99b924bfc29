package com.daldefen.android.ui.calendar

/** The calendar page's name for a calendar day. */
typealias CalendarItem = app.calendar.CalendarDay
