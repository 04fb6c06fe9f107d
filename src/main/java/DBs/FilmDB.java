/*
 * Opens the Film database, which DataBaseHelper builds from db/Film.txt into Film.db.
 */
package DBs;

import android.content.Context;

/** The Film table. */
public class FilmDB extends DataBaseHelper {

	public FilmDB(Context context) {
		super(context, "Film");
	}
}
