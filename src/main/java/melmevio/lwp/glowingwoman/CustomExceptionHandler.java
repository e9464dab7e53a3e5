/*
 * Records uncaught exceptions: the stack trace is rendered to a string, written to a file named by
 * the current date in a fixed sdcard folder, and shown as a long toast. It is then passed on to
 * the default handler that existed when this object was built. Both the constructor and
 * writeToFile create the folder, so a folder removed after construction is made again before
 * writing.
 */
package melmevio.lwp.glowingwoman;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private String localPath = "/mnt/sdcard/beauty/";

	// Default exception handler
	
	private Thread.UncaughtExceptionHandler defaultUEH;
	// context to show the stack trace toast
	private Context context;

	public CustomExceptionHandler(Context pContext) {

		// Folder for store error logs 

		File myDir = new File(localPath);
		myDir.mkdir();
		myDir.mkdirs();

		this.context = pContext;

		// Saved here so the crash still reaches the earlier handler after logging.
		this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {

		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String stacktrace = result.toString();
		printWriter.close();

		if (localPath != null) {
			writeToFile(stacktrace);
		}

		// pass on to the default handler
		defaultUEH.uncaughtException(t, e);

	}

	public void writeToFile(String currentStacktrace) {
		try {
			CheckPath();

			// File name from date
			String fileName = DateFormat.getDateInstance().format(new Date());
			// FileWriter without the append flag replaces any file for the same date, so only the
			// last trace of a day is kept.
			BufferedWriter bos = new BufferedWriter(new FileWriter(localPath + fileName));
			bos.append(currentStacktrace);
			bos.flush();
			bos.close();
			Toast.makeText(context, currentStacktrace, Toast.LENGTH_LONG).show();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void CheckPath() {

		File myDir = new File(localPath);
		myDir.mkdir();
		myDir.mkdirs();

	}

}
