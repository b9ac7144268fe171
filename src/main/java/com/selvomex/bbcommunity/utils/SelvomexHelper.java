package com.selvomex.bbcommunity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide helpers: date texts, prices, distances, list and grid heights, assets and screen.
 */
public class SelvomexHelper {

	private static final String TAG = "SelvomexHelper";

	/**
	 * Date forms the backend and the app use: ISO UTC times from the server ("Z" suffix), and the
	 * local "yyyy-MM-dd HH:mm" / "yyyy-M-d" forms the app sends for bookings and birthdays.
	 */
	private static final String[] UTC_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
			"yyyy-MM-dd'T'HH:mm:ss'Z'" };
	private static final String[] LOCAL_PATTERNS = { "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371000.0;

	/**
	 * Parses any of the known date forms; null when the text matches none.
	 */
	private static Date parseDate(String text) {
		if (ValidateHelper.isEmptyString(text)) {
			return null;
		}
		text = text.trim();
		// UTC forms are tried first, with the zone set to UTC, so "Z" times become the right
		// instant. Local forms use the device zone.
		for (String pattern : UTC_PATTERNS) {
			// A new formatter for each call, since SimpleDateFormat is not thread-safe. Locale.US
			// keeps digits and symbols fixed.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = parseWhole(sdf, text);
			if (date != null) {
				return date;
			}
		}
		// Numeric fields also parse single digits, so "yyyy-MM-dd" takes "2016-5-3" as well.
		for (String pattern : LOCAL_PATTERNS) {
			Date date = parseWhole(new SimpleDateFormat(pattern, Locale.US), text);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * The date only when the pattern covers the whole text.
	 */
	private static Date parseWhole(SimpleDateFormat sdf, String text) {
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(text, pos);
		// Parsing stops at the first unmatched character. "2016-05-12 10:30" against "yyyy-MM-dd"
		// ends at index 10, so it is rejected rather than losing its time.
		if (date != null && pos.getIndex() == text.length()) {
			return date;
		}
		return null;
	}

	/**
	 * Formats a date text in the local time zone; "" for empty input, the text itself when it is
	 * in no known form.
	 */
	private static String format(String text, String pattern) {
		if (ValidateHelper.isEmptyString(text)) {
			return "";
		}
		Date date = parseDate(text);
		if (date == null) {
			return text;
		}
		// Output is in the device's time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * The day of a date, e.g. "2016-05-12".
	 */
	public static String dateToYMD(String text) {
		return format(text, "yyyy-MM-dd");
	}

	/**
	 * How long ago a post or notice was made: "刚刚" under a minute, then "N分钟前", "N小时前",
	 * "N天前" up to 30 days, older ones as "yyyy-MM-dd".
	 */
	public static String dateConversion(String text) {
		Date date = parseDate(text);
		if (date == null) {
			// Text in no known form is shown as it is.
			return text == null ? "" : text;
		}
		// A future time gives a negative difference and so "刚刚".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			// Integer division truncates, e.g. 150000 ms gives "2分钟前".
			return (diff / MINUTE) + "分钟前";
		} else if (diff < DAY) {
			return (diff / HOUR) + "小时前";
		} else if (diff < 30 * DAY) {
			return (diff / DAY) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * A booking time in full, e.g. "2016年05月12日 10:30".
	 */
	public static String dateConversionP(String text) {
		return format(text, "yyyy年MM月dd日 HH:mm");
	}

	/**
	 * A time in list rows, e.g. "2016-05-12 10:30".
	 */
	public static String dateConversionP2(String text) {
		return format(text, "yyyy-MM-dd HH:mm");
	}

	/**
	 * A pet's age from its birthday: "N岁M个月", "N岁", "M个月", or "N天" under a month.
	 */
	public static String getAgeByBirthday(String birthday) {
		Date date = parseDate(birthday);
		if (date == null) {
			return "";
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		// Birth 2015-03-20, now 2016-05-12: 14 months, less one for day 12 < 20, gives 13, shown
		// as "1岁1个月".
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		// A birthday in the future.
		if (months < 0) {
			return "0天";
		}
		int years = months / 12;
		months = months % 12;
		if (years > 0) {
			return months > 0 ? years + "岁" + months + "个月" : years + "岁";
		}
		if (months > 0) {
			return months + "个月";
		}
		// Under a month: whole days elapsed, truncated.
		long days = (now.getTimeInMillis() - birth.getTimeInMillis()) / DAY;
		return days + "天";
	}

	/**
	 * An amount in fen as yuan without trailing zeros: 12345 gives "123.45", 1050 "10.5",
	 * 10000 "100".
	 */
	public static String feeToYuan(long fee) {
		// Unscaled fee with scale 2: 12345 becomes 123.45.
		BigDecimal yuan = BigDecimal.valueOf(fee, 2);
		// Zero is answered directly; stripTrailingZeros on 0.00 keeps the scale on some runtimes.
		if (yuan.signum() == 0) {
			return "0";
		}
		// toPlainString avoids "1E+2" for 10000, which stripTrailingZeros turns into 1E+2.
		return yuan.stripTrailingZeros().toPlainString();
	}

	/**
	 * Great-circle distance in metres between two points given in degrees.
	 */
	public static double distanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat1 - radLat2;
		double dLng = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine form, which stays accurate for short distances.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2)));
		// One degree of latitude is about 6371000 × π/180 ≈ 111195 m.
		return s * EARTH_RADIUS;
	}

	/**
	 * The text of an asset file read as UTF-8; "" when it cannot be read.
	 */
	public static String getFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding after the whole read keeps multi-byte characters split across buffers
			// intact.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			YLog.E(TAG, "read asset " + fileName + " failed: " + e.getMessage());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets a list that sits inside a scrolling parent to the full height of all its rows and
	 * returns that height.
	 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int widthSpec = childWidthSpec(listView);
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView builds a fresh row for every item.
			View item = adapter.getView(i, null, listView);
			// An unspecified height lets each row take its natural height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			// Dividers lie only between rows: 3 rows of 100px with a 2px divider give 304, plus
			// padding.
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The fixed height shows every row, so the list itself no longer scrolls.
		params.height = totalHeight;
		listView.setLayoutParams(params);
		return totalHeight;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		getListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Sets a grid to the full height of all its rows and returns layout params of that height
	 * (full width) for the LinearLayout that holds it.
	 */
	public static LinearLayout.LayoutParams setGridViewHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		int totalHeight = gridView.getPaddingTop() + gridView.getPaddingBottom();
		if (adapter != null) {
			// Before layout an auto-fit grid can report AUTO_FIT (-1) columns; at least one is
			// used.
			int columns = Math.max(1, gridView.getNumColumns());
			// Column width is 0 before layout, so items are then measured with no width bound.
			int columnWidth = gridView.getColumnWidth();
			int widthSpec = columnWidth > 0
					? View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int count = adapter.getCount();
			// Rounds up: 7 items in 3 columns give 3 rows.
			int rows = (count + columns - 1) / columns;
			for (int row = 0; row < rows; row++) {
				int rowHeight = 0;
				for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
					View item = adapter.getView(i, null, gridView);
					item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					// A row is as tall as its tallest item.
					rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
				}
				totalHeight += rowHeight;
			}
			if (rows > 1) {
				// Spacing lies only between rows.
				totalHeight += gridView.getVerticalSpacing() * (rows - 1);
			}
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params != null) {
			params.height = totalHeight;
			gridView.setLayoutParams(params);
		}
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
	}

	/**
	 * Rows are measured at the list's inner width once it is laid out, unbounded before.
	 */
	private static int childWidthSpec(ListView listView) {
		// Inner width, without the list's side padding.
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		if (width > 0) {
			return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Throws when the app's own package is not found.
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
