/*
 * Reads and writes files by name under the external storage root. Write failures are reported to
 * the user as a toast.
 */
package com.zennevia.solide.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class FileStorage {
	private Context context;
	private String externalDir;
	private String filesDir;
	private boolean mounted = false;

	public FileStorage(Context context) {
		this.context = context;
		// The mount state is captured once, when the object is constructed.
		this.mounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		externalDir = Environment.getExternalStorageDirectory().getPath();
		filesDir = context.getFilesDir().getPath();
	}

	public final boolean isMounted() {
		return this.mounted;
	}

	public final boolean deleteFile(String fileName) {
		// Names are joined to the storage root with "//", so fileName is relative to that root.
		File file = new File(externalDir + "//" + fileName);
		if (file.exists() && !file.isDirectory())
			return file.delete();
		else
			return false;
	}

	/**
	 * Creates an empty file if none exists. A failure in createNewFile reaches the caller as an
	 * IOException.
	 */
	public final File getFile(String fileName) throws IOException {
		File file = new File(externalDir + "//" + fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	public final void writeText(String fileName, String Content) {

		File file = new File(this.externalDir + "//" + fileName);
		OutputStreamWriter osw = null;
		try {
			// A new file gets the text as it is. An existing file gets the text appended after a
			// newline, so repeated calls build a line-separated log.
			if (!file.exists()) {
				file.createNewFile();
				osw = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
				osw.write(Content);
				osw.flush();
				osw.close();
			} else {
				osw = new OutputStreamWriter(new FileOutputStream(file, true),
						"utf-8");
				osw.write("\n" + Content);
				osw.flush();
				osw.close();
			}
		} catch (Exception ex) {
			// Any failure, including a failure to create the file, is shown as a long toast
			// instead of being thrown.
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
