/*
 * Produces a random per-install UUID string and keeps it in a hidden .id file inside a .asat
 * directory in external storage, so later calls read it back rather than make a new one. id()
 * creates the file on first use, reads it and caches the text in sID. If writing or reading
 * throws, id() falls back to a UUID kept in preferences under asat_uuid. File reads and writes
 * share LOCK, and id() is also synchronized on the class.
 */
package jp.priritor.asat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

class Installation {
	public static final Object LOCK = new Object();
	private static final String SD_CARD_HIDDEN_DIR = ".asat";
	private static final String SD_CARD_HIDDEN_FILE = ".id";
	private static String sID = null;

	/**
	 * Once sID is set, later calls return it without touching storage. The fallback value is not
	 * stored in sID, so each later call tries the file again first.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {

			File installation = null;

			File sdcard_hidden_dir = new File(Environment.getExternalStorageDirectory(),
					SD_CARD_HIDDEN_DIR);
			if (sdcard_hidden_dir != null) {
				installation = sdcard_hidden_dir;
			} else {
				installation = new File(context.getFilesDir(), SD_CARD_HIDDEN_DIR);
			}
			// The mkdirs result is not checked. If the directory cannot be made, writing the file
			// throws and control moves to the preferences fallback.
			if (!installation.exists()) {
				installation.mkdirs();
			}
			File installationFile = new File(installation, SD_CARD_HIDDEN_FILE);

			try {
				// An existing file is reused, so the same id comes back across calls and process
				// restarts.
				if (!installationFile.exists()) {
					writeInstallationFile(installationFile);
				}
				sID = readInstallationFile(installationFile);
			} catch (Exception e) {
				return uuidFromSharedPreference(context);
			}
		}
		return sID;
	}

	private static String uuidFromSharedPreference(Context context) {
		SharedPreferences sp = MetaDataProxy.getInstance(context).getPreferences(context);
		// A stored value is used if present. Otherwise a new UUID is saved with apply(), which
		// writes asynchronously, and is returned at once.
		if (sp.contains("asat_uuid")) {
			return sp.getString("asat_uuid", "");
		}
		String uuid = UUID.randomUUID().toString();
		sp.edit()
				.putString("asat_uuid", uuid)
				.apply();
		return uuid;
	}

	private static String readInstallationFile(File installation) throws IOException {
		synchronized (Installation.LOCK) {
			RandomAccessFile f = new RandomAccessFile(installation, "r");
			try {
				// The whole file is taken as the id. Its length is narrowed to int, and the bytes
				// are decoded with the platform default charset, the same one
				// writeInstallationFile encodes with.
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				return new String(bytes);
			} finally {
				f.close();
			}
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		synchronized (Installation.LOCK) {
			FileOutputStream out = new FileOutputStream(installation);
			try {
				String id = UUID.randomUUID().toString();
				// Writes the 36-character UUID text with no trailing newline, so reading the whole
				// file gives back exactly the id.
				out.write(id.getBytes());
			} finally {
				out.close();
			}
		}
	}

	/**
	 * Reads the stream fully into a string in 10K-char chunks, closing both the writer and the
	 * stream even on error. A null stream is rejected with IOException.
	 */
	private static String convertToString(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException();
		}
		final int BUFFER_SIZE = 1024 * 10;
		final Writer writer = new StringWriter();
		final char[] buffer = new char[BUFFER_SIZE];
		try {
			final Reader reader = new BufferedReader(new InputStreamReader(in));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
			writer.flush();
		} finally {
			writer.close();
			in.close();
		}
		return writer.toString();
	}
}
