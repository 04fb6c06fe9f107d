/*
 * Opens the Mahsool database, which DataBaseHelper builds from db/Mahsool.txt into Mahsool.db.
 */
package DBs;

import android.content.Context;

/** The Mahsool table. */
public class MahsoolDB extends DataBaseHelper {

	public MahsoolDB(Context context) {
		super(context, "Mahsool");
	}
}
