/*
 * Installs itself as the process-wide default uncaught-exception handler and remembers the handler
 * it replaced. When a thread dies, it builds a report from the thread name and stack trace, logs
 * it, and writes the same text to its own file under the context's files directory. It then passes
 * the exception on to the replaced handler, so the platform's usual crash handling still follows.
 * init must run before any crash, since the report file needs the context.
 */
package com.ning.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Records an uncaught exception with its stack trace in the log and in a file in the app's files
 * folder, then hands it on to the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// Read before the swap on the next line, so the previous handler is kept for chaining
		// rather than lost.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		String report = "thread " + thread.getName() + "\n" + trace;
		Log.e("CrashHandler", report);
		// The millisecond timestamp in the name gives each crash its own file; context is the one
		// given to init.
		File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		NingUtils.writeStringToFile(file.getAbsolutePath(), report);
		// Null when no default handler existed before init; the log line and the file are then the
		// only record.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
