/*
 * Helpers that read single fields from user JSON held in shared preferences, plus small Android
 * helpers for sharing, ringtone lists, popups, media scanning and bitmap loading. Most getters
 * follow one pattern: fetch the stored "userinfo" string, parse it with fastjson, take one key,
 * and return "" when the string is empty or parsing throws. setUserState and setShoolID are the
 * only writers. getShool and getShoolID prefer the values saved by setShoolID unless asked to
 * refresh. Every method is static and keeps no state beyond the preferences.
 */
package him.hbqianze.jiangsushanghui.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

import java.io.File;
import java.io.InputStream;

public class ShareUtils {
	/**
	 * Kept as JSON text, so callers must parse it before indexing; its first element is an arrow
	 * rather than a letter.
	 */
	public static String tool="[\"↑\",\"A\", \"B\", \"C\", \"D\", \"E\", \"F\", \"G\",\"H\", \"H\", \"J\", \"K\", \"L\", \"M\", \"N\", \"O\", \"P\", \"Q\", \"R\", \"S\", \"T\", \"W\", \"X\", \"Y\", \"Z\"]";

	/**
	 * Builds a fresh share payload on each call; the url is the base from UrlUtil with the
	 * download action appended, so it follows whatever base that class holds.
	 */
	public static JSONObject getShare(){
		JSONObject share=new JSONObject();
		share.put("title", "校呗校园");
		share.put("text", "想不想成为神秘特工？想不想对你心仪的人在全城表白？校呗，大学生的专属平台，神秘特工-全城召集！发任务，接任务，送祝福，送惊喜，只有你想不到，没有咱做不到的神奇平台！校呗只为让自己的大学生活丰富多彩，充满乐趣！还有不为人知一丝神秘！");
		share.put("url", UrlUtil.base+"action=download");
		share.put("image", "http://www.shareapp.example/logo320.png");
		return share;
	}
	/**
	 * Reads the "user" key, not "userinfo" like the other getters; returns "" if nothing is stored
	 * or the JSON is malformed, and null if the object has no "id".
	 */
	public static String getUserId(Context context){
		String uid="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "user", ""));
			if(!Common.isNull(user))
				uid= JSONObject.parseObject(user).getString("id");
		}catch(Exception e){

		}
		return uid;
	}
	/**
	 * Returns the same "power" field as getUserState.
	 */
	public static String isSend(Context context){
		String power="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				power= JSONObject.parseObject(user).getString("power");
		}catch(Exception e){

		}
		return power;
	}

	public static String isreceivepaper(Context context){
		String power="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				power= JSONObject.parseObject(user).getString("isreceivepaper");
		}catch(Exception e){

		}
		return power;
	}
	/**
	 * When refresh is false, a non-empty "schoolname" saved by setShoolID wins; otherwise
	 * school_name is read from userinfo, and that result is not written back to the cache.
	 */
	public static String getShool(Context context,boolean refresh){
		String shoolname="";
		if(!refresh){
			shoolname=(String)SharedPreferencesUtils.getParam(context, "schoolname", "");
			if(!Common.isNull(shoolname)){
				return shoolname;
			}
		}
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				shoolname= JSONObject.parseObject(user).getString("school_name");
		}catch(Exception e){

		}
		return shoolname;
	}
	public static String getUserState(Context context){
		String state="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				state= JSONObject.parseObject(user).getString("power");
		}catch(Exception e){

		}
		return state;
	}
	/**
	 * Rewrites the whole userinfo JSON with power replaced, so later getUserState and isSend calls
	 * see the new value; with no stored userinfo or a parse failure nothing is written and the
	 * error is swallowed.
	 */
	public static void setUserState(Context context,String state){
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				JSONObject userinfo=JSONObject.parseObject(user);
				userinfo.put("power",state);
				SharedPreferencesUtils.setParam(context, "userinfo", userinfo.toJSONString());
			}
		}catch(Exception e){

		}
	}
	/**
	 * Same cache-then-userinfo order as getShool, using the "schoolid" key and the school_id
	 * field.
	 */
	public static String getShoolID(Context context,boolean refresh){
		String shoolid="";
		if(!refresh){
			shoolid=(String)SharedPreferencesUtils.getParam(context, "schoolid", "");
			if(!Common.isNull(shoolid)){
				return shoolid;
			}
		}
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				shoolid= JSONObject.parseObject(user).getString("school_id");
		}catch(Exception e){

		}
		return shoolid;
	}
	/**
	 * Stores both values as the cache that getShool and getShoolID return when refresh is false.
	 */
	public static void setShoolID(Context context,String sid,String sname){
		SharedPreferencesUtils.setParam(context, "schoolid", sid);
		SharedPreferencesUtils.setParam(context, "schoolname", sname);
	}
	public static String getShareCode(Context context){
		String shareCode="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				shareCode= JSONObject.parseObject(user).getString("mycode");
		}catch(Exception e){

		}
		return shareCode;
	}
	public static String getIspush(Context context){
		String ispush="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				ispush= JSONObject.parseObject(user).getString("ispush");
		}catch(Exception e){

		}
		return ispush;
	}
	public static String getUserName(Context context){
		String nickname="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				nickname= JSONObject.parseObject(user).getString("nickname");
		}catch(Exception e){

		}
		return nickname;
	}
	/**
	 * Scales the float rank by 100 and truncates toward zero: 0.856 becomes "85". A missing key
	 * reads as 0, so the result is "0" rather than "".
	 */
	public static String getRank(Context context){
		String rank="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user))
				rank=""+(int)(JSONObject.parseObject(user).getFloatValue("rank")*100);
		}catch(Exception e){

		}
		return rank;
	}
	public static String getCurrentWeek(Context context){
		String week="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				week= JSONObject.parseObject(user).getString("currentweek");
			}
		}catch(Exception e){

		}
		return week;
	}
	/**
	 * Reads the same "currentweek" key as getCurrentWeek.
	 */
	public static String getCurrentTerim(Context context){
		String currentweek="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				currentweek= JSONObject.parseObject(user).getString("currentweek");
			}
		}catch(Exception e){

		}
		return currentweek;
	}
	public static String getJscore(Context context){
		String glob="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				glob= JSONObject.parseObject(user).getString("glob");
			}
		}catch(Exception e){

		}
		return glob;
	}
	/**
	 * Same value as getJscore; both read "glob".
	 */
	public static String getJifen(Context context){
		String glob="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				glob= JSONObject.parseObject(user).getString("glob");
			}
		}catch(Exception e){

		}
		return glob;
	}
	/**
	 * True only when "full" is exactly the string "100"; missing data, parse failures and any
	 * other value give false.
	 */
	public static boolean isComplete(Context context){
		String full="";
		try{
			String user=String.valueOf(SharedPreferencesUtils.getParam(context, "userinfo", ""));
			if(!Common.isNull(user)){
				full= JSONObject.parseObject(user).getString("full");
			}
		}catch(Exception e){

		}
		return "100".equals(full);
	}
	/**
	 * Built-in entries use ids "1" and "2" with bare file names, while getAllSongs prefixes its
	 * ids with "m", so ids from the two lists never coincide.
	 */
	public  static JSONArray getRingList(){
		JSONArray jsonarr=new JSONArray();
		JSONObject j1=new JSONObject();
		j1.put("bellid", "1");
		j1.put("bellname", "卡农(钢琴版)");
		j1.put("file", "a1.mp3");
		jsonarr.add(j1);

		JSONObject j2=new JSONObject();
		j2.put("bellid", "2");
		j2.put("bellname", "我的那一角落患过伤风");
		j2.put("file", "a2.mp3");
		jsonarr.add(j2);

		return jsonarr;

	}
	/**
	 * Queries external audio of the two listed MIME types; the projection order fixes the column
	 * indexes read below.
	 */
	public static JSONArray getAllSongs( Context context ){
		Cursor cursor=context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.YEAR,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.MIME_TYPE + "=? or "
				+ MediaStore.Audio.Media.MIME_TYPE + "=?",
				new String[] { "audio/mpeg", "audio/x-ms-wma" }, null);
		JSONArray jsonarr=new JSONArray();

		if (cursor.moveToFirst()) {
			do {

				JSONObject j1=new JSONObject();
				// Column 9 is DATA, the file path, so the id is "m" plus the path and file holds
				// the same path; column 2 is TITLE.
				j1.put("bellid", "m"+cursor.getString(9));
				j1.put("bellname", cursor.getString(2));
				j1.put("file", cursor.getString(9));
				jsonarr.add(j1);
			} while (cursor.moveToNext());
		}
		// An empty result skips the loop and still closes the cursor, returning an empty array.
		cursor.close();
		return jsonarr;
	}
	/**
	 * Turns comma-separated day numbers 1 to 7 into weekday labels 周一 to 周日 in input order:
	 * "1,3,7" becomes "周一,周三,周日". Unknown tokens, including ones with spaces, are dropped, and
	 * duplicates are kept.
	 */
	public static String paseRepat(String repeat){
		if(Common.isNull(repeat))return "";
		String r=repeat;
		String rep[]=r.split(",");
		StringBuilder result=new StringBuilder();
		for(String s:rep){
			if("1".equals(s)){
				result.append("周一");
				result.append(",");
			}else if("2".equals(s)){
				result.append("周二");
				result.append(",");
			}else if("3".equals(s)){
				result.append("周三");
				result.append(",");
			}else if("4".equals(s)){
				result.append("周四");
				result.append(",");
			}else if("5".equals(s)){
				result.append("周五");
				result.append(",");
			}else if("6".equals(s)){
				result.append("周六");
				result.append(",");
			}else if("7".equals(s)){
				result.append("周日");
				result.append(",");
			}
		}
		String res=result.toString();
		// Each label appends a comma, so the last one is trimmed; if no token matched, the result
		// is "".
		if(res.endsWith(",")){
			res=res.substring(0, res.length()-1);
		}
		return res;
	}
	/**
	 * Wraps PopupWindow.showAsDropDown, adding an explicit height on API 24 and later.
	 */
	public static void  showAsDropDown(PopupWindow popup, View parent, int xoff, int yoff) {
		if (Build.VERSION.SDK_INT >= 24) {
			//7.0兼容
			Rect visibleFrame = new Rect();
			parent.getGlobalVisibleRect(visibleFrame);
			// Height is the space below the anchor on screen: with a 1920-pixel display and an
			// anchor ending at 400, the popup is 1520 tall.
			int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			popup.setHeight(height);
			popup.showAsDropDown(parent, xoff, yoff);
		} else {
			popup.showAsDropDown(parent, xoff, yoff);
		}
	}
	/**
	 * Asks the system to index the file at path so it shows up in the media library.
	 */
	public static void updataMedia(final String path,final Context ctx ){

		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and later the file is scanned directly, and on completion a scan broadcast
			// is sent with the content uri the scan produced.
			MediaScannerConnection.scanFile(ctx, new String[] { path },
					null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(uri);
					ctx.sendBroadcast(mediaScanIntent);
				}
			});
		} else {
			// Older versions instead broadcast a media-mounted intent carrying the file's uri.
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.fromFile(new File(path))));
		}
	}
	public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // These flags let older Android versions free and re-decode the pixel data; newer versions
        // ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);
    }
}
