/*
 * Opens the Magham database, which DataBaseHelper builds from db/Magham.txt into Magham.db.
 */
package DBs;

import android.content.Context;

/** The Magham table. */
public class MaghamDB extends DataBaseHelper {

	public MaghamDB(Context context) {
		super(context, "Magham");
	}
}
