/*
 * Static helpers shared across the app: lenient number parsing, the server and display time
 * formats, downsampled image decoding and escaping of protocol keywords.
 */
package com.bratelor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用函数：数值解析、时间格式、图片解码和关键字转义
 */
public class CommonFunc {
	// 服务器时间统一采用UTC的这一格式
	private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	// 不能解析的文本返回0
	public static int getIntValue(String str) {
		// Null input fails on trim and is also caught, so " 42 " gives 42 while null, "" and "4.2"
		// give 0.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double getDoubleValue(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getDateTimeNow() {
		return System.currentTimeMillis();
	}

	// 读取getUtcTimeString写出的时间，不能解析时抛出异常
	public static long getDateTimeFromString(String str) throws ParseException {
		// Non-lenient parsing rejects out-of-range fields such as month 13; null input throws
		// NullPointerException rather than ParseException.
		return serverFormat().parse(str.trim()).getTime();
	}

	public static String getUtcTimeString(long time) {
		return serverFormat().format(new Date(time));
	}

	// 列表中的更新时间
	public static String getSimpleTimeString(long time) {
		// Uses the device's default time zone, unlike the UTC server format.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	// 活动的起止时间
	public static String getSimpleTimeString2(long time) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	private static SimpleDateFormat serverFormat() {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US);
		format.setLenient(false);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	public static Bitmap decodeBitmapFile(File file, int maxPixels) {
		return decodeBitmapFile(file.getAbsolutePath(), maxPixels);
	}

	// 按2的幂缩小，使像素数不超过maxPixels；文件不存在或不是图片时返回null
	public static Bitmap decodeBitmapFile(String fileName, int maxPixels) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// This first pass reads only the dimensions, so no pixel memory is allocated.
			BitmapFactory.decodeFile(fileName, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0)
				return null;
			int sample = 1;
			// The long cast keeps the product from overflowing an int. Example: 4000x3000 with
			// maxPixels 1000000 tries 2 (3000000 pixels) and stops at 4 (750000).
			while ((long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxPixels)
				sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(fileName, opts);
		} catch (Exception e) {
			return null;
		}
	}

	// 把系统关键字换成各自的转义形式，避免与聊天协议的帧标记混淆
	public static String textKeywordReplace(String text) {
		if (text == null)
			return "";
		return text.replace(ConstantDef.STRING_SYSTEM_KEYWORD_M, ConstantDef.STRING_SYSTEM_KEYWORD_M_ZHUANYI)
				.replace(ConstantDef.STRING_SYSTEM_KEYWORD_H, ConstantDef.STRING_SYSTEM_KEYWORD_H_ZHUANYI)
				.replace(ConstantDef.STRING_SYSTEM_KEYWORD_J, ConstantDef.STRING_SYSTEM_KEYWORD_J_ZHUANYI);
	}
}
