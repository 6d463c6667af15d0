/*
 * Opens a date picker seeded with the date parsed from a TextView in the given pattern, or with
 * today when the text does not parse, and writes the chosen date back in the same pattern.
 */
package com.lorvatro.android.base.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：初始为TextView中的日期（无法解析时为今天），
 * 选定后按format格式写回TextView
 */
public class DateTimePickerDialog {

	private Activity activity;
	private TextView target;
	private SimpleDateFormat dateFormat;

	public DateTimePickerDialog(Activity activity, TextView target, String format) {
		this.activity = activity;
		this.target = target;
		this.dateFormat = new SimpleDateFormat(format, Locale.getDefault());
	}

	public void show() {
		Calendar calendar = Calendar.getInstance();
		try {
			// Text that is empty or does not match the pattern throws ParseException, which leaves
			// the calendar at the current date.
			calendar.setTime(dateFormat.parse(target.getText().toString()));
		} catch (ParseException e) {
			// 使用今天
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// The month is 0-based as in Calendar. Fields other than year, month and day keep
				// the current time, so a pattern with time parts shows the time of selection.
				chosen.set(year, monthOfYear, dayOfMonth);
				target.setText(dateFormat.format(chosen.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
}
