/*
 * A single SQLite helper for flowers.db and its one flower table, built on the application
 * context. Writes map a FlowerModel to columns through values, and every read goes through query,
 * which rebuilds the models in id order. The isupload column marks flowers not yet sent, and boxId
 * groups flowers by box.
 */
package com.obdero.flower.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdero.flower.FlowerApplication;
import com.obdero.flower.model.FlowerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the planted flowers in SQLite.
 */
public class FlowerDao extends SQLiteOpenHelper {
	private static final String TABLE = "flower";
	private static FlowerDao sInstance;
	private Context context;

	private FlowerDao(Context context) {
		super(context, "flowers.db", null, 1);
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls share one helper; a new helper, after the old one is
	 * closed, is made only when the application context differs from the one it was built with.
	 */
	public static synchronized FlowerDao getInstance() {
		Context context = FlowerApplication.getContext();
		if (sInstance == null || sInstance.context != context) {
			if (sInstance != null) {
				sInstance.close();
			}
			sInstance = new FlowerDao(context);
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the SQLite row id; insert writes it back into the model and update matches on it.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, flowerId TEXT, boxId TEXT, "
				+ "head TEXT, growUpTime INTEGER, addTime INTEGER, cutTime INTEGER, isupload INTEGER, position INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Stores the flower and gives it its row id. */
	public void insert(FlowerModel flower) {
		// insert returns the new row id, or -1 on failure, and that value becomes the model's id.
		flower.setId(getWritableDatabase().insert(TABLE, null, values(flower)));
	}

	/** Stores the flower's fields under its row id. */
	public void update(FlowerModel flower) {
		// The id goes in as a string argument; values leaves the id column out, so it is never
		// rewritten.
		getWritableDatabase().update(TABLE, values(flower), "id = ?", new String[] { "" + flower.getId() });
	}

	public List<FlowerModel> queryAll() {
		return query(null, null);
	}

	/** The flowers that are not uploaded yet. */
	public List<FlowerModel> getPendingFlowers() {
		return query("isupload = ?", new String[] { "0" });
	}

	public ArrayList<FlowerModel> queryByBox(String boxId) {
		return query("boxId = ?", new String[] { boxId });
	}

	private ArrayList<FlowerModel> query(String selection, String[] args) {
		ArrayList<FlowerModel> flowers = new ArrayList<FlowerModel>();
		// Every column is read, sorted by id, so autoincrement ids bring the flowers back in the
		// order they were inserted.
		Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "id");
		while (cursor.moveToNext()) {
			FlowerModel flower = new FlowerModel();
			flower.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			flower.setFlowerId(cursor.getString(cursor.getColumnIndexOrThrow("flowerId")));
			flower.setBoxId(cursor.getString(cursor.getColumnIndexOrThrow("boxId")));
			flower.setHead(cursor.getString(cursor.getColumnIndexOrThrow("head")));
			flower.setGrowUpTime(cursor.getInt(cursor.getColumnIndexOrThrow("growUpTime")));
			flower.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow("addTime")));
			int cut = cursor.getColumnIndexOrThrow("cutTime");
			// A NULL cutTime is kept as null in the model instead of being read through getLong.
			flower.setCutTime(cursor.isNull(cut) ? null : cursor.getLong(cut));
			flower.setIsupload(cursor.getInt(cursor.getColumnIndexOrThrow("isupload")));
			flower.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
			flowers.add(flower);
		}
		// The cursor is closed once all rows are read, while the database stays open for the
		// shared helper.
		cursor.close();
		return flowers;
	}

	private static ContentValues values(FlowerModel flower) {
		ContentValues values = new ContentValues();
		values.put("flowerId", flower.getFlowerId());
		values.put("boxId", flower.getBoxId());
		values.put("head", flower.getHead());
		values.put("growUpTime", flower.getGrowUpTime());
		values.put("addTime", flower.getAddTime());
		values.put("cutTime", flower.getCutTime());
		values.put("isupload", flower.getIsupload());
		values.put("position", flower.getPosition());
		return values;
	}
}
