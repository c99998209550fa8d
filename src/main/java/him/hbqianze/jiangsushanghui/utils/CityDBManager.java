/*
 * Reads province, city and area names and codes from a SQLite database with tables provice, city
 * and area. Every query runs on the database field, which openDatabase() sets; a query while that
 * field is null throws a NullPointerException. List queries return names in id order and an empty
 * list when nothing matches. Single-value lookups return the value from the last matching row, or
 * null when no row matches. Each query closes its own cursor, and closeDatabase() releases the
 * database.
 */
package him.hbqianze.jiangsushanghui.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityDBManager {

	private final int BUFFER_SIZE = 8192;
	public static final String PACKAGE_NAME = "him.hbqianze.school";
	/**
	 * Environment.getDataDirectory() is usually /data, which gives /data/data/him.hbqianze.school
	 * here.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	public static final String DB_NAME = "mycityxin1.dbb";
	/**
	 * Null until openDatabase() assigns it; getDatabase() returns it as it is.
	 */
	private SQLiteDatabase database;
	private Context context;
	private File file = null;

	public CityDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	private SQLiteDatabase openDatabase(String dbfile) {

		return null;
	}

	private Context getApplicationContext() {
		return null;
	}


	public List<String> queryProvince() {//查询全部省份

		String sql1 = "select name  from provice  order by id ";
		Cursor cursor = database.rawQuery(sql1, null);

		cursor.getCount();
		List<String> cities = new ArrayList<>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			cities.add(name);
		}
		cursor.close();
		return cities;
	}

	public String queryIProvinceCode(String name) {
		String sql1 = "select code   from provice where name=?";
		// String.valueOf turns a null name into the text "null", so a null argument searches for
		// that word instead of failing in the binding.
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(name)});
		cursor.getCount();
		String code = null;
		// Overwritten on each row, so when several provinces share a name the last one returned
		// wins.
		while (cursor.moveToNext()) {
			code = cursor.getString(cursor
					.getColumnIndex("code"));
		}
		cursor.close();
		return code;
	}

	public String queryIProvince(String provinceId) {
		String sql1 = "select   name  from provice where code=?";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(provinceId)});
		cursor.getCount();
		String name = null;
		while (cursor.moveToNext()) {
			 name = cursor.getString(cursor
					.getColumnIndex("name"));
		}
		cursor.close();
		return  name;
	}

	/**
	 * Returns the names of cities whose provinceId column equals the given value, in id order.
	 */
	public List<String> queryCities(String provinceId) {//根据provinceId查询城市

		String sql1 = "select name  from city where provinceId=?"
				+ " order by id ";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(provinceId)});

		cursor.getCount();
		List<String> cities = new ArrayList<>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			cities.add(name);
		}
		cursor.close();
		return cities;
	}

	public List<String> queryCities() {//查询全部城市
		String sql1 ="select name  from city  order by id ";
		Cursor cursor = database.rawQuery(sql1, null);
		cursor.getCount();
		List<String> cities = new ArrayList<>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			cities.add(name);
		}
		cursor.close();
		return cities;
	}

	/**
	 * Matches by name alone across all provinces, so duplicate city names resolve to the last row
	 * found.
	 */
	public String queryICityCode(String name) {

		String sql1 = "select code   from city where name=?";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(name)});
		cursor.getCount();
		String code = null;
		while (cursor.moveToNext()) {
			code = cursor.getString(cursor
					.getColumnIndex("code"));
		}
		cursor.close();

		return code;
	}

	public String queryICity(String code) {

		String sql1 = "select name   from city where code=?";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(code)});
		cursor.getCount();
		String name = null;
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor
					.getColumnIndex("name"));
		}
		cursor.close();
		return name;
	}


	public List<String> queryAreas(String cityId) {

		String sql1 = "select name  from area where cityId=?"
				+ " order by id ";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(cityId)});

		cursor.getCount();
		List<String> cities = new ArrayList<>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor
					.getColumnIndex("name"));
			cities.add(name);
		}
		cursor.close();
		return cities;
	}


	/**
	 * Scoped by cityId as well as name, so equal area names in different cities are told apart.
	 * The argument array lists cityId first to match the first placeholder.
	 */
	public String queryIAreaCode(String name,String cityId) {

		String sql1 = "select code from    area where cityId=? and name= ?";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(cityId), String.valueOf(name)});
		cursor.getCount();
		String code = null;
		while (cursor.moveToNext()) {
			code = cursor.getString(cursor
					.getColumnIndex("code"));
		}
		cursor.close();
		return code;
	}

	public String queryIArea(String code) {

		String sql1 = "select  name  from  area where code=?";
		Cursor cursor = database.rawQuery(sql1, new String[]{String.valueOf(code)});
		cursor.getCount();
		String name = null;
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor
					.getColumnIndex("name"));
		}
		cursor.close();
		return name;
	}



	// 关闭数据库
	public void closeDatabase() {
		Log.e("cc", "closeDatabase()");
		// The null check lets closeDatabase() be called even when no database was ever opened.
		if (this.database != null) {
			this.database.close();
		}
	}

}
