/*
 * Stores a catalogue of devices and their comments in a local SQLite database, and maps rows to
 * and from Device, Comment and Rating objects. Scalar device fields live in one devices table.
 * Multi-valued attributes (carrier, color, extmemorytype, network, wifi) live in side tables keyed
 * by deviceId, so every read assembles a Device from the main row plus five follow-up queries, and
 * every write rewrites those side rows. open() must run before any query or write method, because
 * they all use the database handle it sets, and close() releases that handle. searchDevices turns
 * a SearchDevice into a parameterised SQL query with joins, and getOptions lists the distinct
 * values stored for a field.
 */
package com.garterex.phonelister.bc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.garterex.phonelister.Comment;
import com.garterex.phonelister.Constant;
import com.garterex.phonelister.ContextProvider;
import com.garterex.phonelister.Device;
import com.garterex.phonelister.Rating;
import com.garterex.phonelister.SearchDevice;

import java.util.ArrayList;
import java.util.Date;

/**
 * Instances take their context from ContextProvider, and callers pair open() and close() around
 * any use of the data methods.
 */
public class DbConnector {
	private static final String DATABASE_NAME = "PhoneListerDB";
	/**
	 * Raising this number makes DatabaseHelper.onUpgrade run, which drops every table and
	 * recreates it empty, so all stored devices and comments are lost.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * _id is an INTEGER PRIMARY KEY, so it is the SQLite rowid and replace() keys on it.
	 * last_updated holds seconds, since getLastDeviceUpdate multiplies it by 1000. The three uri
	 * columns hold a path or the text "NULL", and favorite is set to 1 or 0 by addFavorite and
	 * removeFavorite.
	 */
	private static final String CREATE_DEVICES = "create table devices(" +
			"_id integer primary key," +
			"name text," +
			"devicetype text," +
			"screensize text," +
			"androidversion text," +
			"ram integer," +
			"rom integer," +
			"touchscreen text," +
			"weight integer," +
			"displaysize real," +
			"brand text," +
			"releasedate text," +
			"processor text," +
			"processorspeed integer," +
			"keyboard text," +
			"usbtype text," +
			"bluetooth text," +
			"gps integer," +
			"infra integer," +
			"photoresolution real," +
			"videoresolution text," +
			"autofocus integer," +
			"flash text," +
			"accelerometer integer," +
			"dimension_width integer," +
			"dimension_height integer," +
			"dimension_depth integer," +
			"extmemorycapacity integer," +
			"releasestatus text," +
			"headphones text," +
			"battery text," +
			"videourl text," +
			"last_updated integer," +
		    "rating_count integer," +
		    "rating_average real," +
		    "favorite integer," +
			"fronturi text," +
			"frontwidth integer," +
			"backuri text," +
			"backwidth integer," +
			"smallfronturi text," +
			"smallfrontwidth integer" +
			");";
	                              
	/**
	 * timestamp holds milliseconds taken from Date.getTime(), unlike last_updated in devices,
	 * which holds seconds.
	 */
	private static final String CREATE_COMMENTS="create table comments(" +
			"_id integer primary key," +
			"deviceId integer," +
			"subject text," +
			"comment text," +
			"name text," +
			"timestamp integer);";
	
	/**
	 * Side tables have no key of their own: a device has one row per value, and replaceDevice and
	 * deleteDevice clear them by deviceId.
	 */
	private static final String CREATE_CARRIER = "create table carrier(deviceId integer,carrier text);";
	private static final String CREATE_NETWORK = "create table network(deviceId integer,network text);";
	private static final String CREATE_WIFI = "create table wifi(deviceId integer,wifi text);";
	private static final String CREATE_COLOR = "create table color(deviceId integer,color text);";
	private static final String CREATE_EXTMEMORYTYPE = "create table extmemorytype(deviceId integer,extmemorytype text);";
	
	private DatabaseHelper mDbHelper;
	/**
	 * Set by open(); every data method reads through it, so each of them needs open() to have been
	 * called first.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;
	
	/**
	 * Names of the side tables; getOptions queries the table of the same name instead of devices
	 * when the option name is in this list. The list is static, so all instances share it, and the
	 * constructor fills it.
	 */
	private static ArrayList<String> extraTables = new ArrayList<String>();
	
	/**
	 * The context must already be available from ContextProvider; the database itself is not
	 * opened until open().
	 */
	public DbConnector() {
		this.mCtx = ContextProvider.getContext();
		
		extraTables.add("carrier");
		extraTables.add("color");
		extraTables.add("extmemorytype");
		extraTables.add("network");
		extraTables.add("wifi");
	}
	
	/**
	 * getWritableDatabase creates the schema through DatabaseHelper.onCreate on first use, or runs
	 * onUpgrade when DATABASE_VERSION has grown; it throws if the database cannot be opened.
	 */
	public void open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
	}
    
	/**
	 * Closes the helper created in open(), which closes mDb with it; open() has to have been
	 * called before this.
	 */
	public void close() {
        mDbHelper.close();
    }
	
	/**
	 * Reads the cursor's current row into a Device, then runs one query per side table for that
	 * id, so the cursor must already sit on a row and mDb must be open. The caller's cursor is
	 * neither moved nor closed here; the local c is reassigned to each side-table cursor, and each
	 * of those is closed after use.
	 */
	private Device deviceFromCursor(Cursor c) {
		Device d = new Device();
		d.setId(c.getInt(c.getColumnIndex("_id")));
		d.setName(c.getString(c.getColumnIndex("name")));
		d.setDevicetype(c.getString(c.getColumnIndex("devicetype")));
		d.setScreensize(c.getString(c.getColumnIndex("screensize")));
		d.setAndroidversion(c.getString(c.getColumnIndex("androidversion")));
		d.setRam(c.getInt(c.getColumnIndex("ram")));
		d.setRom(c.getInt(c.getColumnIndex("rom")));
		d.setTouchscreen(c.getString(c.getColumnIndex("touchscreen")));
		d.setWeight(c.getInt(c.getColumnIndex("weight")));
		d.setDisplaysize(c.getDouble(c.getColumnIndex("displaysize")));
		d.setBrand(c.getString(c.getColumnIndex("brand")));
		d.setReleasedate(c.getString(c.getColumnIndex("releasedate")));
		d.setProcessor(c.getString(c.getColumnIndex("processor")));
		d.setProcessorspeed(c.getInt(c.getColumnIndex("processorspeed")));
		d.setKeyboard(c.getString(c.getColumnIndex("keyboard")));
		d.setUsbtype(c.getString(c.getColumnIndex("usbtype")));
		d.setBluetooth(c.getString(c.getColumnIndex("bluetooth")));
		d.setGps(c.getInt(c.getColumnIndex("gps")));
		d.setInfra(c.getInt(c.getColumnIndex("infra")));
		d.setPhotoresolution(c.getDouble(c.getColumnIndex("photoresolution")));
		d.setVideoresolution(c.getString(c.getColumnIndex("videoresolution")));
		d.setAutofocus(c.getInt(c.getColumnIndex("autofocus")));
		d.setFlash(c.getString(c.getColumnIndex("flash")));
		d.setAccelerometer(c.getInt(c.getColumnIndex("accelerometer")));
		d.setDimension_width(c.getInt(c.getColumnIndex("dimension_width")));
		d.setDimension_height(c.getInt(c.getColumnIndex("dimension_height")));
		d.setDimension_depth(c.getInt(c.getColumnIndex("dimension_depth")));
		d.setExtmemorycapacity(c.getInt(c.getColumnIndex("extmemorycapacity")));
		d.setReleasestatus(c.getString(c.getColumnIndex("releasestatus")));
		d.setHeadphones(c.getString(c.getColumnIndex("headphones")));
		d.setBattery(c.getString(c.getColumnIndex("battery")));
		d.setVideourl(c.getString(c.getColumnIndex("videourl")));
		d.setFavorite(c.getInt(c.getColumnIndex("favorite")));
		
		d.setLast_updated(c.getInt(c.getColumnIndex("last_updated")));
		
		d.setRating_count(c.getInt(c.getColumnIndex("rating_count")));
		d.setRating_average(c.getFloat(c.getColumnIndex("rating_average")));
		
		// The text "NULL" is the marker replaceDevice writes for an absent Uri; any other text is
		// parsed back into a Uri.
		String t = c.getString(c.getColumnIndex("fronturi"));
		Uri u;
		if (t.equals("NULL")) u=null;
		else u=Uri.parse(t);
		d.setFrontUri(u);
		d.setFrontWidth(c.getInt(c.getColumnIndex("frontwidth")));
		
		t = c.getString(c.getColumnIndex("backuri"));
		if (t.equals("NULL")) u=null;
		else u=Uri.parse(t);
		d.setBackUri(u);
		d.setBackWidth(c.getInt(c.getColumnIndex("backwidth")));
		
		t = c.getString(c.getColumnIndex("smallfronturi"));
		if (t.equals("NULL")) u=null;
		else u=Uri.parse(t);
		d.setSmallFrontUri(u);
		d.setSmallFrontWidth(c.getInt(c.getColumnIndex("smallfrontwidth")));
		
		// moveToFirst on an empty result leaves the cursor after the last row, so a device with no
		// carrier rows adds nothing; the next four tables follow the same pattern.
		c = mDb.query("carrier", null, "deviceId="+d.getId(), null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			d.addCarrier(c.getString(c.getColumnIndex("carrier")));
			c.moveToNext();
		}
		c.close();
		
		c = mDb.query("color", null, "deviceId="+d.getId(), null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			d.addColor(c.getString(c.getColumnIndex("color")));
			c.moveToNext();
		}
		c.close();
		
		c = mDb.query("extmemorytype", null, "deviceId="+d.getId(), null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			d.addExtmemorytype(c.getString(c.getColumnIndex("extmemorytype")));
			c.moveToNext();
		}
		c.close();
		
		c = mDb.query("network", null, "deviceId="+d.getId(), null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			d.addNetwork(c.getString(c.getColumnIndex("network")));
			c.moveToNext();
		}
		c.close();
		
		c = mDb.query("wifi", null, "deviceId="+d.getId(), null, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			d.addWifi(c.getString(c.getColumnIndex("wifi")));
			c.moveToNext();
		}
		c.close();
		
		return d;
	}
	
	/**
	 * Writes the device with SQLite's insert-or-replace, so an existing row with the same _id is
	 * overwritten and a new id is inserted, then rebuilds all five side lists for it. Example:
	 * saving a device with colors [Black, White] over a stored one with [Red] leaves exactly two
	 * color rows, because the old rows are deleted before the new ones are inserted.
	 */
	public void replaceDevice(Device d) {
		ContentValues ins = new ContentValues();
		ins.put("_id", d.getId());
		ins.put("name", d.getName());
		ins.put("devicetype", d.getDevicetype());
		ins.put("screensize", d.getScreensize());
		ins.put("androidversion", d.getAndroidversion());
		ins.put("ram", d.getRam());
		ins.put("rom", d.getRom());
		ins.put("touchscreen", d.getTouchscreen());
		ins.put("weight", d.getWeight());
		ins.put("displaysize", d.getDisplaysize());
		ins.put("brand", d.getBrand());
		ins.put("releasedate", d.getReleasedate());
		ins.put("processor", d.getProcessor());
		ins.put("processorspeed", d.getProcessorspeed());
		ins.put("keyboard", d.getKeyboard());
		ins.put("usbtype", d.getUsbtype());
		ins.put("bluetooth", d.getBluetooth());
		ins.put("gps", d.getGps());
		ins.put("infra", d.getInfra());
		ins.put("photoresolution", d.getPhotoresolution());
		ins.put("videoresolution", d.getVideoresolution());
		ins.put("autofocus", d.getAutofocus());
		ins.put("flash", d.getFlash());
		ins.put("accelerometer", d.getAccelerometer());
		ins.put("dimension_width", d.getDimension_width());
		ins.put("dimension_height", d.getDimension_height());
		ins.put("dimension_depth", d.getDimension_depth());
		ins.put("extmemorycapacity", d.getExtmemorycapacity());
		ins.put("releasestatus", d.getReleasestatus());
		ins.put("headphones", d.getHeadphones());
		ins.put("battery", d.getBattery());
		ins.put("videourl", d.getVideourl());
		
		ins.put("last_updated", d.getLast_updated());
		
		ins.put("rating_count", d.getRating_count());
		ins.put("rating_average", d.getRating_average());
		
		ins.put("favorite", d.getFavorite());
		
		ins.put("frontwidth", d.getFrontWidth());
		ins.put("backwidth", d.getBackWidth());
		ins.put("smallfrontwidth", d.getSmallFrontWidth());
		// Only the path component of each Uri is stored, and a missing Uri becomes the text "NULL"
		// so that deviceFromCursor can map it back to null.
		if (d.getFrontUri()==null) {
			ins.put("fronturi", "NULL");
		} else {
			ins.put("fronturi", d.getFrontUri().getPath());
		}
		if (d.getBackUri()==null) {
			ins.put("backuri", "NULL");
		} else {
			ins.put("backuri", d.getBackUri().getPath());
		}
		if (d.getSmallFrontUri()==null) {
			ins.put("smallfronturi", "NULL");
		} else {
			ins.put("smallfronturi", d.getSmallFrontUri().getPath());
		}
		// replace returns the rowid of the written row; since _id is the INTEGER PRIMARY KEY, that
		// equals d.getId() on success, and it is the key written into every side-table row below.
		long id = mDb.replace("devices", null, ins);
		
		ArrayList<String> a = d.getCarrier();
		// Deleting before inserting keeps the side table equal to the list held by the Device;
		// without it, repeated saves would pile up duplicate values.
		mDb.delete("carrier", "deviceId="+id, null);
		for (String s : a) {
			ins = new ContentValues();
			ins.put("deviceId", id);
			ins.put("carrier", s);
			mDb.insert("carrier", null, ins);
		}
		a = d.getColor();
		mDb.delete("color", "deviceId="+id, null);
		for (String s : a) {
			ins = new ContentValues();
			ins.put("deviceId", id);
			ins.put("color", s);
			mDb.insert("color", null, ins);
		}
		a = d.getExtmemorytype();
		mDb.delete("extmemorytype", "deviceId="+id, null);
		for (String s : a) {
			ins = new ContentValues();
			ins.put("deviceId", id);
			ins.put("extmemorytype", s);
			mDb.insert("extmemorytype", null, ins);
		}
		a = d.getNetwork();
		mDb.delete("network", "deviceId="+id, null);
		for (String s : a) {
			ins = new ContentValues();
			ins.put("deviceId", id);
			ins.put("network", s);
			mDb.insert("network", null, ins);
		}
		a = d.getWifi();
		mDb.delete("wifi", "deviceId="+id, null);
		for (String s : a) {
			ins = new ContentValues();
			ins.put("deviceId", id);
			ins.put("wifi", s);
			mDb.insert("wifi", null, ins);
		}
	}
	

	/**
	 * Takes the largest last_updated across all devices and converts it from seconds to
	 * milliseconds.
	 */
	public Date getLastDeviceUpdate() {
		Cursor c = mDb.rawQuery("SELECT MAX(last_updated) AS last_updated FROM devices", null);
		c.moveToFirst();
		Date d=new Date();
		// The 1000L literal makes the product a long: 1,400,000,000 seconds becomes
		// 1,400,000,000,000 ms, which would overflow an int multiplication.
		d.setTime(1000L*c.getInt(c.getColumnIndex("last_updated")));
		c.close();
		return d;
	}
	
	/**
	 * Returns every device sorted by brand and then by name; an empty table gives a new empty
	 * list, not null.
	 */
	public ArrayList<Device> getAllDevices() {
		Cursor c = mDb.query("devices",null,null,null,null,null,"brand ASC,name ASC");
		if (c.moveToFirst()) {
		
			ArrayList<Device> res = new ArrayList<Device>();
			while (!c.isAfterLast()) {
				res.add(deviceFromCursor(c));
				c.moveToNext();
			}
			c.close();
			
			return res;
		} else {
			c.close();
			return new ArrayList<Device>();
		}
	}
	
	/**
	 * Returns null when no row has this id; otherwise returns the full Device, including its
	 * side-table lists.
	 */
	public Device getDevice(int id) {
		Device d=null;
		Cursor c = mDb.query("devices",null,"_id="+id,null,null,null,null);
		if (c.getCount()==0) {
			d=null;
		}
		else {
			c.moveToFirst();
			d=deviceFromCursor(c);
		}
		c.close();
		return d;
	}
	
	public ArrayList<Device> getMatchingDevices(Device d) {
		//TODO: write getMatchingDevices
		return null;
	}
	
	/**
	 * Sets the flag to 1, which getFavoriteDevices selects on; an unknown id updates no rows and
	 * raises nothing.
	 */
	public void addFavorite(int id) {
		ContentValues cv=new ContentValues();
		cv.put("favorite", 1);
		mDb.update("devices", cv, "_id="+id, null);
	}
	public void removeFavorite(int id) {
		ContentValues cv=new ContentValues();
		cv.put("favorite", 0);
		mDb.update("devices", cv, "_id="+id, null);
	}

	/**
	 * Overwrites only the two rating columns with the values from r, leaving the rest of the row
	 * untouched.
	 */
	public void updateRating(int id, Rating r) {
		ContentValues cv=new ContentValues();
		cv.put("rating_average", r.getAverage());
		cv.put("rating_count", r.getCount());
		mDb.update("devices", cv, "_id="+id, null);
	}
	
	/**
	 * The result is unsorted. It is empty when no favourites exist, because moveToFirst on an
	 * empty cursor leaves isAfterLast true.
	 */
	public ArrayList<Device> getFavoriteDevices() {
		Cursor c = mDb.query("devices",null,"favorite=1",null,null,null,null);
		c.moveToFirst();
		
		ArrayList<Device> res = new ArrayList<Device>();
		while (!c.isAfterLast()) {
			res.add(deviceFromCursor(c));
			c.moveToNext();
		}
		c.close();
		
		return res;
	}
	
	/**
	 * Maps the current comment row; timestamp is read as milliseconds straight into a Date.
	 */
	private Comment commentFromCursor(Cursor c) {
		Comment cc = new Comment();
		cc.setId(c.getInt(c.getColumnIndex("_id")));
		cc.setDeviceId(c.getInt(c.getColumnIndex("deviceId")));
		cc.setSubject(c.getString(c.getColumnIndex("subject")));
		cc.setComment(c.getString(c.getColumnIndex("comment")));
		cc.setName(c.getString(c.getColumnIndex("name")));
		cc.setDate(new Date(c.getLong(c.getColumnIndex("timestamp"))));
		return cc;
	}
	
	/**
	 * Insert-or-replace keyed on _id, so saving a comment with an existing id overwrites it;
	 * getDate() must return a Date, since its getTime() is stored.
	 */
	public void replaceComment(Comment cc) {
		ContentValues ins = new ContentValues();
		ins.put("_id", cc.getId());
		ins.put("deviceId", cc.getDeviceId());
		ins.put("subject", cc.getSubject());
		ins.put("comment", cc.getComment());
		ins.put("name", cc.getName());
		ins.put("timestamp", cc.getDate().getTime());
		mDb.replace("comments", null, ins);
	}
	
	/**
	 * Returns null when no comment has this id.
	 */
	public Comment getComment(int id) {
		Cursor c=mDb.query("comments", null, "_id="+id, null, null, null, null);
		c.moveToFirst();
		Comment cc;
		if (c.getCount()==0) {
			cc=null;
		} else {
			cc=commentFromCursor(c);
		}
		c.close();
		return cc;
	}
	
	public ArrayList<Comment> getDeviceComments(int deviceId) {
		// The last argument is the LIMIT, so at most Constant.COMMENT_COUNT comments come back,
		// newest first by timestamp.
		Cursor c = mDb.query("comments",null,"deviceId="+deviceId,null,null,null,"timestamp DESC",String.valueOf(Constant.COMMENT_COUNT));
		c.moveToFirst();
		
		ArrayList<Comment> res = new ArrayList<Comment>();
		while (!c.isAfterLast()) {
			res.add(commentFromCursor(c));
			c.moveToNext();
		}
		c.close();
		
		return res;
	}
	
	/**
	 * Only comments are cleared; devices and side tables are kept.
	 */
	public void deleteAllComments() {
		mDb.delete("comments", null, null);
	}
	
	public void deleteDeviceComments(int deviceId) {
		mDb.delete("comments", "deviceId="+deviceId, null);
	}

	/**
	 * Removes the device row, its rows in all five side tables and its comments, so no rows keyed
	 * to that id remain in any table.
	 */
	public void deleteDevice(int deviceId) {
		mDb.delete("devices", "_id="+deviceId, null);
		mDb.delete("carrier", "deviceId="+deviceId, null);
		mDb.delete("color", "deviceId="+deviceId, null);
		mDb.delete("extmemorytype", "deviceId="+deviceId, null);
		mDb.delete("network", "deviceId="+deviceId, null);
		mDb.delete("wifi", "deviceId="+deviceId, null);
		mDb.delete("comments", "deviceId="+deviceId, null);
	}
	
	public void deleteAllDevices() {
		mDb.delete("devices", null, null);
		mDb.delete("carrier", null, null);
		mDb.delete("color", null, null);
		mDb.delete("extmemorytype", null, null);
		mDb.delete("network", null, null);
		mDb.delete("wifi", null, null);
		mDb.delete("comments", null, null);
	}
	
	/**
	 * Operators that may be spliced into the SQL text of searchDevices, since an operator cannot
	 * be bound as a parameter.
	 */
	private static final String[] COMPARISON_OPERATORS = {"=", "==", "<>", "!=", "<", "<=", ">", ">="};

	/**
	 * Returns the operator unchanged when it is in the list, and otherwise throws
	 * IllegalArgumentException, which aborts the whole search before any query runs. Example: ">="
	 * passes, while "LIKE" throws.
	 */
	private String comparison(String dimension) {
		for (String op : COMPARISON_OPERATORS) {
			if (op.equals(dimension)) return dimension;
		}
		throw new IllegalArgumentException("Unsupported comparison operator: " + dimension);
	}

	// Search devices by the parameters incapsulated in the SearchDevice object
	public ArrayList<Device> searchDevices(SearchDevice opt) {
		// table accumulates the FROM clause with its joins, where accumulates the conditions
		// joined by AND, and args collects bound values in the order the ? placeholders appear.
		// Any new criterion that adds a ? must add its value at the same point, or the bindings
		// shift. Text criteria use "" and numeric criteria use -1 to mean not set.
		String table="devices", where="";
		ArrayList<String> args = new ArrayList<String>();
		int i;

		// A color criterion adds an inner join, so devices with no color rows drop out, and the
		// listed values go into one parenthesised group. Example: colors [Black, White] with "="
		// give (UPPER(color)=UPPER(?) OR UPPER(color)=UPPER(?)), matching either value
		// case-insensitively.
		if (opt.getColor().size()>0) {
			table=table+" INNER JOIN color ON color.deviceId=devices._id";
			if (where!="") where=where+" AND ";
			where+="(";
			for (i=0; i<opt.getColor().size(); i++) {
				if (i>0) {
					// The joiner between alternatives follows the dimension: OR for "=" (any of
					// the values) and AND for "<>" (none of the values).
					if (opt.getColorDimension()=="=") where+=" OR ";
					if (opt.getColorDimension()=="<>") where+=" AND ";
				}
				where+="UPPER(color)"+comparison(opt.getColorDimension())+"UPPER(?)";
				args.add(opt.getColor().get(i));
			}
			where+=")";
		}
		if (opt.getCarrier().size()>0) {
			// A left join keeps devices that have no carrier rows; for those, the carrier column
			// is NULL.
			table=table+" LEFT JOIN carrier ON carrier.deviceId=devices._id";
			if (where!="") where=where+" AND ";
			where+="(";
			for (i=0; i<opt.getCarrier().size(); i++) {
				if (i>0) {
					if (opt.getCarrierDimension()=="=") where+=" OR ";
					if (opt.getCarrierDimension()=="<>") where+=" AND ";
				}
				// A non-empty carrier becomes a substring match, so "tel" binds "%tel%", negated
				// with NOT for "<>". An empty carrier adds the literal condition 1, which is
				// always true.
				if (!opt.getCarrier().get(i).equals(""))
				{
					where+="carrier ";
					if (opt.getCarrierDimension()=="<>") where+="NOT ";
					where+="LIKE ?";
					args.add("%"+opt.getCarrier().get(i)+"%");
				} else {
					where+="1";
				}
			}
			where+=")";
		}
		if (opt.getExtmemorytype().size()>0) {
			// Same pattern as color: an inner join, then case-insensitive comparisons with the
			// checked operator.
			table=table+" INNER JOIN extmemorytype ON extmemorytype.deviceId=devices._id";
			if (where!="") where=where+" AND ";
			where+="(";
			for (i=0; i<opt.getExtmemorytype().size(); i++) {
				if (i>0) {
					if (opt.getExtmemorytypeDimension()=="=") where+=" OR ";
					if (opt.getExtmemorytypeDimension()=="<>") where+=" AND ";
				}
				where+="UPPER(extmemorytype)"+comparison(opt.getExtmemorytypeDimension())+"UPPER(?)";
				args.add(opt.getExtmemorytype().get(i));
			}
			where+=")";
		}
		if (opt.getNetwork().size()>0) {
			table=table+" INNER JOIN network ON network.deviceId=devices._id";
			if (where!="") where=where+" AND ";
			where+="(";
			for (i=0; i<opt.getNetwork().size(); i++) {
				if (i>0) {
					if (opt.getNetworkDimension()=="=") where+=" OR ";
					if (opt.getNetworkDimension()=="<>") where+=" AND ";
				}
				where+="UPPER(network)"+comparison(opt.getNetworkDimension())+"UPPER(?)";
				args.add(opt.getNetwork().get(i));
			}
			where+=")";
		}
		if (opt.getWifi().size()>0) {
			table=table+" INNER JOIN wifi ON wifi.deviceId=devices._id";
			if (where!="") where=where+" AND ";
			where+="(";
			for (i=0; i<opt.getWifi().size(); i++) {
				if (i>0) {
					if (opt.getWifiDimension()=="=") where+=" OR ";
					if (opt.getWifiDimension()=="<>") where+=" AND ";
				}
				where+="UPPER(wifi)"+comparison(opt.getWifiDimension())+"UPPER(?)";
				args.add(opt.getWifi().get(i));
			}
			where+=")";
		}
		// Numeric values are appended into the SQL text rather than bound, and only after
		// comparison() has accepted the operator where one is used.
		if (opt.getId()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="_id="+opt.getId();
		}
		// Matches against brand and name joined by a space, so a search for "d M" finds brand
		// "Brand" with name "Model"; "<>" turns the match into NOT LIKE.
		if (opt.getName()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="(brand || ' ' || name)";
			if (opt.getNameDimension()=="<>") where+=" NOT";
			where+=" LIKE ?";
			args.add("%"+opt.getName()+"%");
		}
		if (opt.getProcessor()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="processor";
			if (opt.getProcessorDimension()=="<>") where+=" NOT";
			where+=" LIKE ?";
			args.add("%"+opt.getProcessor()+"%");
		}
		// Text fields compare case-insensitively by wrapping both sides in UPPER, with the value
		// bound, so brand "x" with "=" matches a stored "X".
		if (opt.getDevicetype()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(devicetype)"+comparison(opt.getDevicetypeDimension())+"UPPER(?)";
			args.add(opt.getDevicetype());
		}
		if (opt.getScreensize()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(screensize)"+comparison(opt.getScreensizeDimension())+"UPPER(?)";
			args.add(opt.getScreensize());
		}
		if (opt.getAndroidversion()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(androidversion)"+comparison(opt.getAndroidversionDimension())+"UPPER(?)";
			args.add(opt.getAndroidversion());
		}
		// Example: ram 512 with ">=" appends ram>=512.
		if (opt.getRam()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="ram"+comparison(opt.getRamDimension())+opt.getRam();
		}
		if (opt.getRom()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="rom"+comparison(opt.getRomDimension())+opt.getRom();
		}
		if (opt.getTouchscreen()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(touchscreen)"+comparison(opt.getTouchscreenDimension())+"UPPER(?)";
			args.add(opt.getTouchscreen());
		}
		if (opt.getWeight()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="weight"+comparison(opt.getWeightDimension())+opt.getWeight();
		}
		// The double is concatenated as text, so 4.3 with "<" appends displaysize<4.3.
		if (opt.getDisplaysize()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="displaysize"+comparison(opt.getDisplaysizeDimension())+opt.getDisplaysize();
		}
		if (opt.getBrand()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(brand)"+comparison(opt.getBrandDimension())+"UPPER(?)";
			args.add(opt.getBrand());
		}
		if (opt.getReleasedate()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(releasedate)"+comparison(opt.getReleasedateDimension())+"UPPER(?)";
			args.add(opt.getReleasedate());
		}
		if (opt.getProcessorspeed()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="processorspeed"+comparison(opt.getProcessorspeedDimension())+opt.getProcessorspeed();
		}
		if (opt.getKeyboard()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(keyboard)"+comparison(opt.getKeyboardDimension())+"UPPER(?)";
			args.add(opt.getKeyboard());
		}
		if (opt.getUsbtype()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(usbtype)"+comparison(opt.getUsbtypeDimension())+"UPPER(?)";
			args.add(opt.getUsbtype());
		}
		if (opt.getBluetooth()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(bluetooth)"+comparison(opt.getBluetoothDimension())+"UPPER(?)";
			args.add(opt.getBluetooth());
		}
		if (opt.getGps()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="gps"+comparison(opt.getGpsDimension())+opt.getGps();
		}
		if (opt.getInfra()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="infra"+comparison(opt.getInfraDimension())+opt.getInfra();
		}
		if (opt.getPhotoresolution()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="photoresolution"+comparison(opt.getPhotoresolutionDimension())+opt.getPhotoresolution();
		}
		if (opt.getVideoresolution()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(videoresolution)"+comparison(opt.getVideoresolutionDimension())+"UPPER(?)";
			args.add(opt.getVideoresolution());
		}
		if (opt.getAutofocus()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="autofocus"+comparison(opt.getAutofocusDimension())+opt.getAutofocus();
		}
		if (opt.getFlash()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(flash)"+comparison(opt.getFlashDimension())+"UPPER(?)";
			args.add(opt.getFlash());
		}
		if (opt.getAccelerometer()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="accelerometer"+comparison(opt.getAccelerometerDimension())+opt.getAccelerometer();
		}
		if (opt.getDimension_width()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="dimension_width"+comparison(opt.getDimension_widthDimension())+opt.getDimension_width();
		}
		if (opt.getDimension_height()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="dimension_height"+comparison(opt.getDimension_heightDimension())+opt.getDimension_height();
		}
		if (opt.getDimension_depth()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="dimension_depth"+comparison(opt.getDimension_depthDimension())+opt.getDimension_depth();
		}
		if (opt.getExtmemorycapacity()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="extmemorycapacity"+comparison(opt.getExtmemorycapacityDimension())+opt.getExtmemorycapacity();
		}
		if (opt.getReleasestatus()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(releasestatus)"+comparison(opt.getReleasestatusDimension())+"UPPER(?)";
			args.add(opt.getReleasestatus());
		}
		if (opt.getHeadphones()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(headphones)"+comparison(opt.getHeadphonesDimension())+"UPPER(?)";
			args.add(opt.getHeadphones());
		}
		if (opt.getBattery()!="") {
			if (!where.equals("")) where+=" AND ";
			where+="UPPER(battery)"+comparison(opt.getBatteryDimension())+"UPPER(?)";
			args.add(opt.getBattery());
		}
		if (opt.getFavorite()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="favorite"+comparison(opt.getFavoriteDimension())+opt.getFavorite();
		}
		if (opt.getRating_average()!=-1) {
			if (!where.equals("")) where+=" AND ";
			where+="rating_average"+comparison(opt.getRating_averageDimension())+opt.getRating_average();
		}

		// DISTINCT collapses the duplicate rows that the joins create when a device has several
		// matching side values; for example, a device matching both Black and White is returned
		// once. With no criteria set, the query selects every device.
		String query="SELECT DISTINCT devices.* FROM "+table+" ";
		if (where!="") {
			query+="WHERE "+where;
		}
		// The array keeps the order in which values were added, which matches the order of the ?
		// placeholders in where.
		Cursor c = mDb.rawQuery(query, args.toArray(new String[args.size()]));
		
		// Each result row is expanded by deviceFromCursor, which runs five more queries per
		// device.
		if (c.moveToFirst()) {
			ArrayList<Device> res = new ArrayList<Device>();
			while (!c.isAfterLast()) {
				res.add(deviceFromCursor(c));
				c.moveToNext();
			}
			c.close();
			return res;
		} else {
			c.close();
			return new ArrayList<Device>();
		}
	}
	
	/**
	 * Get all the unique available values for a given Device parameter
	 * @param OptName name of the parameter in the database
	 * @return ArrayList with all unique values found in the database
	 */
	public ArrayList<String> getOptions(String OptName) {
		ArrayList<String> al=new ArrayList<String>();
		Cursor c;
		// Side-table names are read from their own table and any other name from a devices column.
		// OptName is placed directly into the SQL as a column and table name, so it must be one of
		// those names.
		if (extraTables.contains(OptName)) {
			// The filter drops empty strings and the -1 used for unset numbers, and grouping by
			// the column returns each value once; for example, color rows Black, Black and White
			// give Black and White.
			c = mDb.query(OptName, new String[] {OptName}, OptName+"<>'' AND "+OptName+"<>-1", null, OptName, null, null);
		} else {
			c = mDb.query("devices", new String[] {OptName}, OptName+"<>'' AND "+OptName+"<>-1", null, OptName, null, null);
		}
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				al.add(c.getString(c.getColumnIndex(OptName)));
				c.moveToNext();
			}
			c.close();
			return al;
		} else {
			c.close();
			return new ArrayList<String>();
		}
	}
	

	/**
	 * Creates the seven tables on first open and, on any version change, drops all seven and
	 * recreates them, discarding stored data rather than migrating it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DEVICES);
            db.execSQL(CREATE_COMMENTS);
            db.execSQL(CREATE_CARRIER);
            db.execSQL(CREATE_COLOR);
            db.execSQL(CREATE_EXTMEMORYTYPE);
            db.execSQL(CREATE_NETWORK);
            db.execSQL(CREATE_WIFI);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS devices");
            db.execSQL("DROP TABLE IF EXISTS comments");
            db.execSQL("DROP TABLE IF EXISTS carrier");
            db.execSQL("DROP TABLE IF EXISTS color");
            db.execSQL("DROP TABLE IF EXISTS extmemorytype");
            db.execSQL("DROP TABLE IF EXISTS network");
            db.execSQL("DROP TABLE IF EXISTS wifi");
            // Recreation runs onCreate on the same database, so the schema after an upgrade
            // matches a fresh install.
            onCreate(db);
        }
    }
}
