/*
 * Writes tagged messages to logcat under the shared TAG at error, debug or info level, prefixing
 * the class name when one is given. Only the two-argument error method also appends the message to
 * the file at Constants.debugLogFilePath, so that file keeps error entries across runs.
 */
package quaridor.applockzilla.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Debugger {

	static final String TAG = "MyAppLock";

	public static void logE(String message) {
		Log.e(TAG, message);
	}

	public static void logE(String className, String message) {
		Log.e(TAG, className + " --> " + message);
		File logFile = new File(Constants.debugLogFilePath);
		try {
			// Creates the file only if it is absent; a failure here is printed and the append
			// below still runs.
			logFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// BufferedWriter for performance, true to set append to file flag
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(
					logFile, true)));
			// The explicit newline plus println's own line break leaves a blank line between
			// entries; closing flushes the buffer to the file.
			out.println(className + " --> " + message + "\n");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void logD(String message) {
		Log.d(TAG, message);
	}

	public static void logD(String className, String message) {
		Log.d(TAG, className + " --> " + message);
	}

	public static void logI(String message) {
		Log.i(TAG, message);
	}

	public static void logI(String className, String message) {
		Log.i(TAG, className + " --> " + message);
	}

}
