/*
 * Opens the Motoon database, which DataBaseHelper builds from db/Motoon.txt into Motoon.db.
 */
package DBs;

import android.content.Context;

/** The Motoon table. */
public class MotoonDB extends DataBaseHelper {

	public MotoonDB(Context context) {
		super(context, "Motoon");
	}
}
