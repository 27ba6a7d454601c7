/*
 * Logs messages to logcat when the enabled flag is set. For the warn and error levels it also
 * appends a timestamped line to a per-day text file under the app's external files directory,
 * whether or not the flag is set. writeLog picks a subfolder from the build's application id and
 * stores it in the shared logDir field, appends the line, then calls trimOldLogs, which reads that
 * same field. Trimming therefore has to follow a write. Verbose, debug and info output only ever
 * reaches logcat.
 */
package com.prisavan.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.cloudquestionbank_erjian.BuildConfig;

import org.xutils.x;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 自定义文本日志类（以日期规则命名）
 */
public class FileLogger {
	/**
	 * Gates only logcat output; logWarn and logError still write to the file when this is false.
	 */
	public static boolean enabled = false;
	private static int retentionDays = 5;
	//目前设定为日期log类型.txt
	private static String fileExtension = ".txt";
	//写的文件夹
	private static String logDir;
	// 日志输出格式
	@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	private static SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * The file name pattern puts year before month before day, so sorting names as plain strings
	 * also sorts them by day, which trimOldLogs relies on.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	// Log等级v的时候
	public static void logVerbose(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				Log.v(tag, "msg is null");
			} else {
				Log.v(tag, msg);
			}
		}
	}

	// Log等级d的时候
	public static void logDebug(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				Log.d(tag, "msg is null");
			} else {
				Log.d(tag, msg);
			}
		}
	}

	// Log等级i的时候
	public static void logInfo(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				Log.i(tag, "msg is null");
			} else {
				Log.i(tag, msg);
			}
		}
	}

	// Log等级w的时候
	public static void logWarn(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				// An empty message is replaced here so logcat and the file get the same text; when
				// disabled, the original msg (possibly null) is passed to writeLog unchanged.
				msg = "msg is null";
			}
			Log.w(tag, msg);
		}
		writeLog("warn的日志", tag, msg);
	}

	// Log等级e的时候
	public static void logError(String tag, String msg) {
		if (enabled) {
			if (TextUtils.isEmpty(msg)) {
				msg = "msg is null";
			}
			Log.e(tag, msg);
		}
		writeLog("error的日志", tag, msg);
	}

	// 将log字串写入到文件
	private static void writeLog(String logLevel, String tag, String msg) {
		// One Date supplies both the file name and the line timestamp, so a line is always filed
		// under the same day it is stamped with.
		Date current = new Date();
		// 日志名称
		String logName = dateFormat.format(current);
		// 日志文本内容
		String logContent = timeFormat.format(current) + " " + logLevel + " "
				+ tag + " " + msg;
		// The chosen folder is kept in the static logDir so trimOldLogs scans the same folder; any
		// id not listed falls through to the default folder.
		switch (BuildConfig.APPLICATION_ID) {
			case "com.prisavan_fire":
				logDir = "/firelog/";
				break;
			case "com.prisavan_junioraccountant":
				logDir = "/junioraccountantlog/";
				break;
			case "com.prisavan_security":
				logDir = "/securitylog/";
				break;
			case "com.prisavan_abuilding":
				logDir = "/abuildinglog/";
				break;
			case "com.prisavan_registaccountant":
				logDir = "/registaccountantlog/";
				break;
			case "com.prisavan_erjian":
				logDir = "/erjianlog/";
				break;
			case "com.prisavan_teacher":
				logDir = "/teacherlog/";
				break;
			case "com.prisavan_institute":
				logDir = "/institutelog/";
				break;
			case "com.prisavan_meconomist":
				logDir = "/meconomistlog/";
				break;
			case "com.prisavan_maccounting":
				logDir = "/maccountinglog/";
				break;
			case "com.prisavan_bank":
				logDir = "/banklog/";
				break;
			case "com.prisavan_futures":
				logDir = "/futureslog/";
				break;
			case "com.prisavan_bankrecruit":
				logDir = "/bankrecruitlog/";
				break;
			case "bcom.prisavan_health":
				logDir = "/healthlog/";
				break;
			case "cn.manufacturing_cost":
				logDir = "/costlog/";
				break;
			case "bkw_fire_control":
				logDir = "/controllog/";
				break;
			case "com.bkquestionbank_abuilding":
				logDir = "/bktkabuilding/";
				break;
			case "cn.bkw_cpa":
				logDir = "/bktkcpa/";
				break;
			case "cn.bkw_fire_control":
				logDir = "/bkcontrol/";
				break;
			case "com.prisavan_abuildingtfw":
				logDir = "/abuildingtfw/";
				break;
			case "com.prisavan_registaccountanttfw":
				logDir = "/registaccountanttfw/";
				break;
			case "com.cqwgquestionbank_firetfw":
				logDir = "/firetfw/";
				break;
			default:
				logDir = "/ytklog/";
		}
		// 获取日志文件路径
		String filePath = x.app().getExternalFilesDir("") + logDir;
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 获取日志文件全称
		File file = new File(filePath, logName + fileExtension);
		// 将日志文本内容写入到日志文件中
		try {
			// Append mode keeps earlier lines of the same day, and each call opens and closes the
			// file to write a single line.
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter bufferedWrite = new BufferedWriter(fw);
			bufferedWrite.write(logContent);
			bufferedWrite.newLine();
			bufferedWrite.close();
			fw.close();
		} catch (IOException e) {
			// A failed write is only printed, and trimming still runs afterwards.
			e.printStackTrace();
		}
		trimOldLogs();
	}
	//删多余的
	private static void trimOldLogs() {
		// 获取log文件所在文件夹
		File dir = new File(x.app().getExternalFilesDir("") + logDir);
		if (dir.isDirectory()) {
			// 获取文件夹中的所有log文件
			File[] files = dir.listFiles();
			// Only names ending in .txt are collected, so other files in the folder are never
			// deleted.
			ArrayList<String> fL = new ArrayList<String>();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					String fN = files[i].getName();
					if (fN != null && fN.length() > 0) {
						// 保存所有log文件的文件名
						if (fN.endsWith(".txt")) {
							fL.add(fN);
						}
					}
				}
			}
			if (fL.size() > 0) {
				// log文件的文件名排序（根据其文件名，即日期来排序）
				Collections.sort(fL);
				// 保存最多15个日志文件，删除多余的文件
				for (int i = 0; i < fL.size() - 15; i++) {
					String fn = fL.get(i);
					File f = new File(dir, fn);
					f.delete();
				}
			}
		}
	}
}
