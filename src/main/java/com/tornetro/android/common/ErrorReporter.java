/*
 * Catches crashes from any thread, writes a report of app version, time, device and stack trace to
 * a private log file, and on a later launch shows a dialog when such files exist. Init must run
 * first: it records the previous default handler and the context, both of which uncaughtException
 * needs, and then installs this object as the default handler. After the report is saved, the
 * crash is passed on to the previous handler, so the usual crash handling still happens.
 * CheckErrorAndReport sets the directory path the file listing reads and looks for files with the
 * log prefix; if any exist, it sends an analytics view and shows C01Dialog.
 */
package com.tornetro.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tornetro.android.dialog.C01Dialog;
import com.tornetro.android.googleanalytics.GAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static ErrorReporter S_mInstance;
	private Context CurContext;

	private Thread.UncaughtExceptionHandler PreviousHandler;
	HashMap<String, String> CustomParameters = new HashMap<String, String>();
	String FilePath;
	String PhoneModel;
	String AndroidVersion;
	String Brand;
	String Device;
	String Model;
	String Product;
	String VersionName;
	String Time;
	String buildNumber;

	public void AddCustomData(String Key, String Value) {
		CustomParameters.put(Key, Value);
	}

	/**
	 * Lazily creates one shared instance, on which TorneTroApplycation's onCreate calls Init.
	 */
	public static ErrorReporter getInstance() {
		if (S_mInstance == null)
			S_mInstance = new ErrorReporter();
		return S_mInstance;
	}

	public void Init(Context context) {
		// The previous handler is captured before it is replaced, so uncaughtException can hand
		// the crash on afterwards.
		PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		CurContext = context;
	}

	/**
	 * Fills the fields from the package info and Build. If the package lookup throws, the catch
	 * leaves them as they were (null on first use), and the report then prints null for them.
	 */
	void RecoltInformations(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			VersionName = pi.versionName;
			PhoneModel = android.os.Build.MODEL;
			AndroidVersion = android.os.Build.VERSION.RELEASE;
			Brand = android.os.Build.BRAND;
			Device = android.os.Build.DEVICE;
			Model = android.os.Build.MODEL;
			Product = android.os.Build.PRODUCT;
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyy HH:mm:ss");
			Time = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String CreateInformationString() {
		RecoltInformations(CurContext);
		// Builds a bracketed block with one line each for the version name, time, phone model and
		// Android release, each line ending in a newline.
		String ReturnVal = "[";
		ReturnVal += "Version  : " + VersionName;
		ReturnVal += "\n";
		ReturnVal += "- " + Time;
		ReturnVal += "\n";
		ReturnVal += "- " + PhoneModel;
		ReturnVal += "\n";
		ReturnVal += "- Android version" + AndroidVersion;
		ReturnVal += "\n";
		ReturnVal += "]";
		return ReturnVal;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		String Report = "";
		Report += CreateInformationString();
		Report += "\n";

		Report += "{CONTENT :";
		Report += "\n";
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		// The stack trace, including any "Caused by" sections that printStackTrace writes, is
		// collected in the string writer.
		e.printStackTrace(printWriter);

		String stacktrace = result.toString();
		Report += stacktrace;
		Report += "\n";
		Report += "}";
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			Report += result.toString();
			cause = cause.getCause();
		}
		printWriter.close();
		SaveAsFile(Report);
		// Delegation comes last, after the file is written, because the previous handler typically
		// ends the process.
		PreviousHandler.uncaughtException(t, e);
	}

	private void SaveAsFile(String ErrorContent) {
		try {
			Random generator = new Random();
			// nextInt(99999) gives 0 to 99998, so names run from stack-tornetro-error0.log to
			// stack-tornetro-error99998.log; MODE_PRIVATE replaces any file that already has the
			// drawn name.
			int random = generator.nextInt(99999);
			String FileName = "stack-tornetro-error" + random + ".log";
			FileOutputStream trace = CurContext.openFileOutput(FileName, Context.MODE_PRIVATE);
			trace.write(ErrorContent.getBytes());
			trace.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String[] GetErrorFileList() {
		// FilePath stays null until CheckErrorAndReport sets it, and this listing is only reached
		// from there.
		File dir = new File(FilePath + "/");
		// Try to create the files folder if it doesn't exist
		dir.mkdir();
		// Filter for error log files
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matches the prefix SaveAsFile uses, so only crash logs are counted.
				return name.startsWith("stack-tornetro-error");
			}
		};
		return dir.list(filter);
	}

	private boolean bIsThereAnyErrorFile() {
		return GetErrorFileList().length > 0;
	}

	public void CheckErrorAndReport(Context _context) {
		try {
			// getFilesDir is the directory openFileOutput writes into, so the listing sees the
			// saved reports.
			FilePath = _context.getFilesDir().getAbsolutePath();
			if (bIsThereAnyErrorFile()) {
				GAUtil.sendTrackerView(_context, "Log Error");
				C01Dialog c01Dialog = new C01Dialog(_context);
				c01Dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
