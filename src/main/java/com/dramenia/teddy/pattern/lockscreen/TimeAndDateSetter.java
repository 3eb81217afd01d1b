/*
 * Formats the current clock as 24-hour time and a short weekday-day-month date, writing them into
 * the two text views given at construction; each setTimeAndDate call does one refresh.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeAndDateSetter {

	private TextView tvDate, tvTime;

	public TimeAndDateSetter(TextView tvTime, TextView tvDate) {
		super();
		this.tvTime = tvTime;
		this.tvDate = tvDate;
	}

	public void setTimeAndDate() {

		// If either view is null, neither is updated.
		if (tvTime != null && tvDate != null) {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			String currentTime = timeFormat.format(calendar.getTime());

			tvTime.setText(currentTime);

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
			Date date = new Date();
			String dayAndMonth = dateFormat.format(date);

			SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
			Calendar c = Calendar.getInstance();

			String weekday = dayFormat.format(c.getTime());

			// Names follow the default locale, e.g. "Mon, 05 Jan".
			tvDate.setText(weekday + ", " + dayAndMonth);
		}

	}

}
