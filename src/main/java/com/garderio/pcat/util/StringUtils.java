package com.garderio.pcat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * @Description 字符串工具
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null, "" or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Has text: a String, an EditText's text or any value whose text is not blank. */
	public static boolean isNotNull(Object o) {
		return o != null && o.toString().trim().length() > 0;
	}

	/** 11-digit mainland mobile number. */
	public static boolean isMobileNum(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** 全角转半角: full-width characters (and the ideographic space) become their half-width forms. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}

	/** Age in whole years today for a birthday "yyyy-M-d"; 0 when it is empty or unreadable. */
	public static int getAge(String birthday) {
		if (isEmpty(birthday)) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		try {
			born.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday.trim()));
		} catch (ParseException e) {
			return 0;
		}
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(age, 0);
	}

	/** The picture at uri, decoded at a power-of-two reduction that keeps its longer side at least size. */
	public static Bitmap getThumbnail(Uri uri, int size, Context context) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= size) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
