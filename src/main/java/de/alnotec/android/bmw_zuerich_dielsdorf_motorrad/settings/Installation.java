/*
 * Gives each installation one lasting random id. The first call ever writes a UUID to the file
 * INSTALLATION in the app's files directory. Each process reads that file once and afterwards
 * returns the cached sID.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Eindeutige ID dieser Installation: beim ersten Aufruf erzeugt und in den Dateien der App
 * gespeichert, danach von dort gelesen.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Synchronized so that two threads cannot both find sID null and write different UUIDs. Any
	 * file error becomes a RuntimeException.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				sID = new String(bytes);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
