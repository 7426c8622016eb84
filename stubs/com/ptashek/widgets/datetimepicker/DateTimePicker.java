/*
 * Small replacement for the third-party DateTimePicker widget (not served by any registry): a
 * DatePicker above a TimePicker, read together as one Calendar.
 */
package com.ptashek.widgets.datetimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateTimePicker extends LinearLayout {
	private final DatePicker m_datePicker;
	private final TimePicker m_timePicker;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_datePicker = new DatePicker(context);
		m_timePicker = new TimePicker(context);
		addView(m_datePicker);
		addView(m_timePicker);
		reset();
	}

	private Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(m_datePicker.getYear(), m_datePicker.getMonth(), m_datePicker.getDayOfMonth(),
				m_timePicker.getCurrentHour(), m_timePicker.getCurrentMinute(), 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public int get(int field) {
		return getCalendar().get(field);
	}

	public long getDateTimeMillis() {
		return getCalendar().getTimeInMillis();
	}

	public boolean is24HourView() {
		return m_timePicker.is24HourView();
	}

	public void setIs24HourView(boolean is24HourView) {
		m_timePicker.setIs24HourView(is24HourView);
	}

	// 回到当前时间
	public void reset() {
		Calendar now = Calendar.getInstance();
		m_datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		m_timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		m_timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
	}
}
