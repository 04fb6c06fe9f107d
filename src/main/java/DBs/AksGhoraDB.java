/*
 * Opens the AksGhora database, which DataBaseHelper builds from db/AksGhora.txt into AksGhora.db.
 */
package DBs;

import android.content.Context;

/** The AksGhora table. */
public class AksGhoraDB extends DataBaseHelper {

	public AksGhoraDB(Context context) {
		super(context, "AksGhora");
	}
}
