/*
 * Opens the AllhanGhora table, which DataBaseHelper builds from db/AllhanGhora.txt into
 * AllhanGhora.db.
 */
package DBs;

import android.content.Context;

/** The AllhanGhora table. */
public class AlhanGhoraDb extends DataBaseHelper {

	public AlhanGhoraDb(Context context) {
		super(context, "AllhanGhora");
	}
}
