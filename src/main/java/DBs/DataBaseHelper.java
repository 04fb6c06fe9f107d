package DBs;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A database file holding one table, built from the text file db/TABLE.txt in the assets: a
 * header line of "Column TYPE" pairs, then a row a line, tab-separated.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private final Context context;
	private final String table;
	private ArrayList<String> lines;

	public DataBaseHelper(Context context, String table) {
		super(context, table + ".db", null, 1);
		this.context = context;
		this.table = table;
	}

	/** Builds the database from the shipped data unless its file exists already. */
	public void createDataBase() throws IOException {
		if (context.getDatabasePath(getDatabaseName()).exists())
			return;
		BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getAssets().open("db/" + table + ".txt"), "UTF-8"));
		lines = new ArrayList<String>();
		for (String line; (line = in.readLine()) != null;)
			if (line.length() > 0)
				lines.add(line);
		in.close();
		getWritableDatabase();
		close();
	}

	public void openDataBase() throws SQLException {
		getReadableDatabase();
	}

	/** Deletes the file, so that the next createDataBase builds it afresh. */
	public void deleteDataBase() {
		close();
		context.deleteDatabase(getDatabaseName());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String[] header = lines.get(0).split("\t");
		String[] columns = new String[header.length];
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
		for (int i = 0; i < header.length; i++) {
			columns[i] = header[i].split(" ")[0];
			sql.append(i == 0 ? "" : ", ").append(header[i]);
		}
		db.execSQL(sql.append(")").toString());
		for (String line : lines.subList(1, lines.size())) {
			String[] fields = line.split("\t", -1);
			ContentValues values = new ContentValues();
			for (int i = 0; i < columns.length; i++)
				values.put(columns[i], fields[i]);
			db.insertOrThrow(table, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
