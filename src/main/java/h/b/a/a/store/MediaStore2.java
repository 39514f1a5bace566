/*
 * Looks up a resource's local file path in the tb_resource table of a shared SQLite database.
 * database is static and must be assigned before getResFileById is called, and getInstance lazily
 * creates the single instance under the class lock.
 */
package h.b.a.a.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MediaStore2 {
	public static MediaStore2 instance = null;
	public static SQLiteDatabase database;

	public synchronized static MediaStore2 getInstance() {
		if (instance == null) {
			instance = new MediaStore2();
		}
		return instance;
	}

	/**
	 * @param id
	 *            资源ID
	 */
	public String getResFileById(String id) {
		// A null or empty id returns null without querying.
		if ((id == null) || ("".equals(id)))
			return null;

		Cursor c = null;
		String file = null;
		String filter[] = { "local_file" };
		String selectionArgs[] = { id };
		c = database
				.query("tb_resource", filter, "string_id = ?", selectionArgs,
						null, null, null);

		Log.i("SONG_SkyDMSStore", "Open cursor getResFileById " + id);
		if ((c != null) && (c.getCount() >= 1)) {
			// Only the first matching row is read, so further rows with the same string_id are
			// ignored, and a SQL NULL column gives null.
			c.moveToNext();

			file = c.isNull(0) ? null : new String(c.getString(0));
			Log.i("SONG_SkyDMSStore", String.valueOf(file));
		}
		if (c != null) {

			c.close();
			Log.i("SONG_SkyDMSStore", "Close cursor getResFileById " + id);
		}
		return file;
	}

}
