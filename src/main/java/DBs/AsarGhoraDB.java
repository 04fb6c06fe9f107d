/*
 * Opens the AsarGhora database, which DataBaseHelper builds from db/AsarGhora.txt into
 * AsarGhora.db.
 */
package DBs;

import android.content.Context;

/** The AsarGhora table. */
public class AsarGhoraDB extends DataBaseHelper {

	public AsarGhoraDB(Context context) {
		super(context, "AsarGhora");
	}
}
