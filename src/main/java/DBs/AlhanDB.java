/*
 * Opens the Alhan database, which DataBaseHelper builds from db/Alhan.txt into Alhan.db.
 */
package DBs;

import android.content.Context;

/** The Alhan table. */
public class AlhanDB extends DataBaseHelper {

	public AlhanDB(Context context) {
		super(context, "Alhan");
	}
}
