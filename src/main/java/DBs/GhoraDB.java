/*
 * Opens the Ghora database, which DataBaseHelper builds from db/Ghora.txt into Ghora.db.
 */
package DBs;

import android.content.Context;

/** The Ghora table. */
public class GhoraDB extends DataBaseHelper {

	public GhoraDB(Context context) {
		super(context, "Ghora");
	}
}
