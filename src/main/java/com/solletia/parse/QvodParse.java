/*
 * Fetches video listings, single-item details and the category data from a remote endpoint whose
 * base URL is held only in encrypted form and decrypted with the shared MCrypt on every call. Each
 * method appends an act parameter and a millisecond timestamp, downloads the body through the
 * inherited Request, and parses it with org.json. list flattens each array element into a string
 * map appended to the caller's list, while detail and category return the parsed JSONObject
 * unchanged.
 */
package com.solletia.parse;

import info.branerel.ka.MCrypt;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QvodParse extends BaseParse{
	
	/**
	 * One decryptor shared by all three static methods, so no call has to build its own.
	 */
	private static MCrypt mcrypt = new MCrypt();
	
	protected static String server = "9c41ce84001693ccca45134822f586054c47f5d24747b947af73c3d738c56684952d8579279c6af10c46d584787d71a2";

	/**
	 * The response must be a JSON array of objects holding every key read below as a string, or
	 * getString throws and the whole call fails; maps added before the failing element stay in
	 * listList. The keyword wd is URL-encoded as UTF-8, so a space, an ampersand or an equals sign in
	 * it stays part of the keyword.
	 */
	public static List<Map<String, String>> list(String list_id,String page,List<Map<String, String>> listList,String wd) throws Exception {
		// The t value changes every millisecond, so two identical requests never produce the same
		// URL.
		String url = new String(mcrypt.decrypt(server)).trim()+"?act=lists&list_id="+list_id+"&wd="+URLEncoder.encode(wd, "UTF-8")+"&page="+page+"&t="+System.currentTimeMillis();
        String html = Request(url);
        JSONArray json_array = new JSONArray(html);
        for (int i = 0; i < json_array.length(); i++) {
            JSONObject obj = (JSONObject) json_array.opt(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("vod_id",obj.getString("vod_id"));
            map.put("vod_actor",obj.getString("vod_actor"));
            map.put("vod_addtime",obj.getString("vod_addtime"));
            map.put("vod_name",obj.getString("vod_name"));
            map.put("vod_title",obj.getString("vod_title"));
            map.put("vod_continu",obj.getString("vod_continu"));
            map.put("vod_area",obj.getString("vod_area"));
            map.put("vod_year",obj.getString("vod_year"));
            map.put("list_name",obj.getString("list_name"));
            map.put("vod_pic",obj.getString("vod_pic"));
            // count is optional per element; when it is absent the map gets "0" instead of the
            // call failing.
            try{
            	map.put("count",obj.getString("count"));	
            }catch(Exception e){
            	map.put("count","0");
            }
            listList.add(map);
		}
        return listList;
	}
	
	public static JSONObject detail(String id) throws Exception{
		String url = new String(mcrypt.decrypt(server)).trim()+"?act=detail&id="+id+"&t="+System.currentTimeMillis();
        String html = Request(url);
        JSONObject json_obj = new JSONObject(html);
        return json_obj;
	}
	
	public static JSONObject category() throws Exception{
		String url = new String(mcrypt.decrypt(server)).trim()+"?act=category"+"&t="+System.currentTimeMillis();
        String html = Request(url);
        JSONObject json_obj = new JSONObject(html);
        return json_obj;
	}
}
