/*
 * Turns JSON reply text into plain string arrays for the app's screens, with one public method per
 * reply shape. Most methods parse the whole text, fetch one named array and copy named fields into
 * a String[]. The position order of that array is the contract with callers, who read results by
 * index. List methods copy the array's elements in order, content methods read only element 0, and
 * the status methods read the top-level Code and msg. No state is kept between calls, and a
 * JSONException is printed and swallowed rather than thrown.
 */
package com.example.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so any instance gives the same results and calls can come in any order.
 */
public class ParseJson {
	
	
	/*
	 * 首页/本周推荐 分类
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity1Tab(String strResult)
	{
		// Created before the try so the caller never gets null: it gets an empty list when parsing
		// fails at once, or the rows built before a failure. For example, with three elements
		// where the second lacks className, one row comes back.
		List<String[]> list = new ArrayList<String[]>();;
		try {
			// Text that is not a JSON object throws JSONException here, which leaves the list
			// empty.
			JSONObject obj = new JSONObject(strResult);
			// A missing "newsClass" key, or a value that is not an array, also throws before any
			// row is added.
			JSONArray jsonObjs = obj.getJSONArray("newsClass");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				// The loop bound keeps i inside the array, so opt never runs past the end here.
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row layout: index 0 is classId and index 1 is className.
				String [] tem={
						jsonObj.getString("classId"),
						jsonObj.getString("className")					
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			// The error goes to standard output only, and the method still returns normally with
			// whatever was collected.
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 首页/本周推荐 列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity1List(String strResult)
	{
		// As in ParseActivity1Tab, a failure part way through returns the rows parsed so far.
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("newsList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Five fields per row: newsId, newsTitle, newsPic, newsIntro, newsDate at indices
				// 0 to 4. One missing key stops the whole loop, not just that row.
				String [] tem={
						jsonObj.getString("newsId"),
						jsonObj.getString("newsTitle"),
						jsonObj.getString("newsPic"),
						jsonObj.getString("newsIntro"),
						jsonObj.getString("newsDate")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 首页/本周推荐 广告
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity1ad(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("adList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// The trailing comma in the initializer is legal Java and adds no element, so each
				// row has exactly two entries: mobiAdPic, then mobiAdTel.
				String [] tem={
						jsonObj.getString("mobiAdPic"),
						jsonObj.getString("mobiAdTel"),
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 首页/本周推荐 内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivity1content(String strResult)
	{
		// Stays null unless every field below is read, so null is the only failure signal and
		// callers must check for it.
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("newsInfo");
			JSONObject jsonObj;
			// Only the first element of "newsInfo" is read. With an empty array, getJSONObject(0)
			// throws JSONException, which this catch handles, and null is returned.
			jsonObj = jsonObjs.getJSONObject(0);
			
			// Layout: newsTitle 0, newsContent 1, newsPic 2, newsHits 3, newsDate 4. There is no
			// id here, unlike the list rows.
			String [] tem={
					jsonObj.getString("newsTitle"),
					jsonObj.getString("newsContent"),
					jsonObj.getString("newsPic"),
					jsonObj.getString("newsHits"),
					jsonObj.getString("newsDate")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/*
	 * 货源交易/最新供应 列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity2list(String strResult)
	{
		// Same partial-result behaviour as the other list parsers.
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("supplyList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: supplyId, supplyTitle, supplyPic, supplyIntro, supplyDate at indices 0 to
				// 4.
				String [] tem={
						jsonObj.getString("supplyId"),
						jsonObj.getString("supplyTitle"),
						jsonObj.getString("supplyPic"),
						jsonObj.getString("supplyIntro"),
						jsonObj.getString("supplyDate")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 货源交易/最新供应 内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivity2content(String strResult)
	{
		// Null on any parse error, including a reply where any one of the twenty keys below is
		// absent.
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("supplyInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);		
			
			
			// Twenty entries. Ids and names alternate in pairs from index 2
			// (companyId/companyName, cid/cname, provinceId/provinceName, and so on). The three
			// pictures are at 14 to 16, then supplyHits 17, supplyContent 18 and supplyDate 19.
			String [] tem = {
					jsonObj.getString("supplyId"),
					jsonObj.getString("supplyTitle"),
					jsonObj.getString("companyId"),
					jsonObj.getString("companyName"),
					jsonObj.getString("cid"),
					jsonObj.getString("cname"),
					jsonObj.getString("provinceId"),
					jsonObj.getString("provinceName"),
					jsonObj.getString("cityId"),

					jsonObj.getString("cityName"),
					jsonObj.getString("bcid"),
					jsonObj.getString("bName"),
					jsonObj.getString("scid"),
					jsonObj.getString("sName"),
					jsonObj.getString("supplyPic1"),
					jsonObj.getString("supplyPic2"),
					jsonObj.getString("supplyPic3"),
					
					jsonObj.getString("supplyHits"),
					jsonObj.getString("supplyContent"),
					jsonObj.getString("supplyDate")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 货源交易/分类 大分类
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity2sortmain(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("bList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: cid, then cname.
				String [] tem={	
						jsonObj.getString("cid"),
						jsonObj.getString("cname")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 货源交易/分类 小分类
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity2sortsub(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("sList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: cid 0, pid 1, cname 2. This has one more column than the main-category
				// rows, so index 1 here is not the name.
				String [] tem={	
						jsonObj.getString("cid"),
						jsonObj.getString("pid"),
						jsonObj.getString("cname")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 厂家展示/厂家列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity3list(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("companyList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: companyId, companyName, companyIntro, companyDate.
				String [] tem={
						jsonObj.getString("companyId"),
						jsonObj.getString("companyName"),
						jsonObj.getString("companyIntro"),
						jsonObj.getString("companyDate")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 厂家展示/厂家内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivity3content(String strResult)
	{
		// Null unless element 0 of "companyInfo" has all twenty keys.
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("companyInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);
			
			// Twenty entries. Indices 0 to 9 are the id/name pairs, then logo 10 and companyHits
			// 11, contacts 12, tel 13, fax 14, email 15, postcode 16, address 17, content 18 and
			// date 19.
			String [] tem = {
					jsonObj.getString("companyId"),
					jsonObj.getString("companyName"),
					jsonObj.getString("provinceId"),
					jsonObj.getString("provinceName"),
					jsonObj.getString("cityId"),
					jsonObj.getString("cityName"),
					jsonObj.getString("bcid"),
					jsonObj.getString("bName"),
					jsonObj.getString("scid"),
					jsonObj.getString("sName"),
					
					jsonObj.getString("logo"),
					jsonObj.getString("companyHits"),
					jsonObj.getString("contacts"),
					jsonObj.getString("companyTel"),
					jsonObj.getString("companyFax"),
					jsonObj.getString("companyEmail"),
					jsonObj.getString("postcode"),
					jsonObj.getString("companyAddress"),
					jsonObj.getString("companyContent"),
					jsonObj.getString("companyDate")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 展会宣传/展会列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivity4list(String strResult)
	{
		// Partial rows survive a failure, as in the other list methods.
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("exhibitionList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: exhibitionId, exhibitionTitle, exhibitionPic, exhibitionContent,
				// exhibitionDate.
				String [] tem={
						jsonObj.getString("exhibitionId"),
						jsonObj.getString("exhibitionTitle"),
						jsonObj.getString("exhibitionPic"),
						jsonObj.getString("exhibitionContent"),
						jsonObj.getString("exhibitionDate")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 展会宣传/展会内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivity4content(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("exhibitionInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);
			
			// Sixteen entries: the id/name pairs fill 0 to 9, then pic 10, hits 11, time 12,
			// company 13, content 14 and date 15.
			String [] tem = {
					jsonObj.getString("exhibitionId"),
					jsonObj.getString("exhibitionTitle"),
					jsonObj.getString("provinceId"),
					jsonObj.getString("provinceName"),
					jsonObj.getString("cityId"),
					jsonObj.getString("cityName"),
					jsonObj.getString("bcid"),
					jsonObj.getString("bName"),
					jsonObj.getString("scid"),
					jsonObj.getString("sName"),
					
					jsonObj.getString("exhibitionPic"),
					jsonObj.getString("exhibitionHits"),
					jsonObj.getString("exhibitionTime"),
					jsonObj.getString("exhibitionCompany"),
					jsonObj.getString("exhibitionContent"),
					jsonObj.getString("exhibitionDate")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}

		
	/*
	 * 用户登录
	 */
	@SuppressWarnings("null")
	public String[] ParseActivityUserLoginGo(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			// "companyInfo" is read only when Code is "1", so a failure reply without it still
			// gives [Code, msg].
			JSONArray jsonObjs;
			JSONObject jsonObj;
			
			// A second parse of the same text, so msg and obj hold equal content.
			JSONObject msg = new JSONObject(strResult);	
			
			String [] tem = null;
			
			// The test is on the string value of Code. A reply without Code throws, and the method
			// returns null instead of an array.
			if(msg.getString("Code").equals("1")){				
				jsonObjs = obj.getJSONArray("companyInfo");
				jsonObj = jsonObjs.getJSONObject(0);
				// Success layout has six entries: Code, msg, companyId, companyName, userName,
				// companyFlag. Callers can tell success from failure by the length, 6 or 2.
				tem = new String[] {
						msg.getString("Code"),
						msg.getString("msg"),
						jsonObj.getString("companyId"),
						jsonObj.getString("companyName"),
						jsonObj.getString("userName"),
						jsonObj.getString("companyFlag")
				};
			}
			else{
				// Failure layout has two entries: Code, then msg.
				tem = new String[]{
						msg.getString("Code"),
						msg.getString("msg")
				};
			}
			
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 用户注册
	 */	
	@SuppressWarnings("null")
	public String[] ParseActivityUserReg(String strResult)
	{
		String[] list = null;
		try {			
			JSONObject msg = new JSONObject(strResult);			
			String [] tem = null;			
			// Both branches build the same two-entry array, so the result is [Code, msg] whatever
			// Code holds. The trailing comma below adds nothing.
			if(msg.getString("Code").equals("1")){
				tem = new String[]{
						msg.getString("Code"),
						msg.getString("msg")
				};
			}
			else{				
				tem = new String[]{
						msg.getString("Code"),
						msg.getString("msg"),
				};
			}		
			list = tem;			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}		
		return list;
	}
	
	/*
	 * 用户注册地址列表P
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivityUserAreaP(String strResult)
	{
		// Row: provinceId, provinceName.
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("ProvinceList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				String [] tem={
						jsonObj.getString("provinceId"),
						jsonObj.getString("provinceName")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 用户注册地址列表C
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivityUserAreaC(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("CityList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: cityId 0, provinceId 1, cityName 2.
				String [] tem={
						jsonObj.getString("cityId"),
						jsonObj.getString("provinceId"),
						jsonObj.getString("cityName")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 货源交易/新增/内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivityNeedContent(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			// This reads the same "supplyInfo" key as ParseActivity2content but expects a
			// different field set, including startDate, endDate, contacts and tel. A reply shaped
			// for the other method fails here and gives null.
			JSONArray jsonObjs = obj.getJSONArray("supplyInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);		
			
			
			// Twenty-two entries. Indices 0 to 16 match ParseActivity2content, then supplyContent
			// 17, startDate 18, endDate 19, contacts 20 and tel 21; there is no supplyHits or
			// supplyDate.
			String [] tem = {
					jsonObj.getString("supplyId"),
					jsonObj.getString("supplyTitle"),
					jsonObj.getString("companyId"),
					jsonObj.getString("companyName"),
					jsonObj.getString("cid"),
					jsonObj.getString("cname"),
					jsonObj.getString("provinceId"),
					jsonObj.getString("provinceName"),
					jsonObj.getString("cityId"),

					jsonObj.getString("cityName"),
					jsonObj.getString("bcid"),
					jsonObj.getString("bName"),
					jsonObj.getString("scid"),
					jsonObj.getString("sName"),
					jsonObj.getString("supplyPic1"),
					jsonObj.getString("supplyPic2"),
					jsonObj.getString("supplyPic3"),					
					
					jsonObj.getString("supplyContent"),
					jsonObj.getString("startDate"),
					jsonObj.getString("endDate"),
					jsonObj.getString("contacts"),
					jsonObj.getString("tel")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 用户信息查询
	 */
	@SuppressWarnings("null")
	public String[] ParseActivityCompanyInfo(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("companyInfo");
			JSONObject jsonObj;			
			jsonObj = jsonObjs.getJSONObject(0);
			
			// Nineteen entries in an order unlike ParseActivity3content: address 7 comes before
			// postcode 8, the ids bcid, scid, provinceId, cityId sit at 11 to 14, and their names
			// at 15 to 18.
			String [] tem = {
					jsonObj.getString("companyId"),
					jsonObj.getString("companyName"),
					jsonObj.getString("logo"),
					
					jsonObj.getString("contacts"),
					jsonObj.getString("companyTel"),
					jsonObj.getString("companyFax"),
					jsonObj.getString("companyEmail"),
					jsonObj.getString("companyAddress"),
					jsonObj.getString("postcode"),
					jsonObj.getString("companyIntro"),
					jsonObj.getString("companyContent"),
					
					jsonObj.getString("bcid"),
					jsonObj.getString("scid"),
					jsonObj.getString("provinceId"),
					jsonObj.getString("cityId"),
					jsonObj.getString("provinceName"),
					jsonObj.getString("cityName"),
					jsonObj.getString("bName"),
					jsonObj.getString("sName")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 通用返回结果：Code 与 msg
	 */
	@SuppressWarnings("null")
	public String[] ParseAllMsg(String strResult)
	{
		String[] list = null;
		try {					
			JSONObject msg = new JSONObject(strResult);			
			String [] tem = null;			
			// Either branch yields [Code, msg], so callers must inspect index 0 to learn the
			// outcome.
			if(msg.getString("Code").equals("1")){				
				tem = new String[]{
						msg.getString("Code"),
						msg.getString("msg")
				};
			}
			else{				
				tem = new String[]{
						msg.getString("Code"),
						msg.getString("msg"),
				};
			}		
			list = tem;			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}				
		return list;
	}
	
	/*
	 * 删除结果：仅 Code
	 */
	@SuppressWarnings("null")
	public String[] ParseDel(String strResult)
	{
		String[] list = null;
		try {					
			JSONObject msg = new JSONObject(strResult);			
			String [] tem = null;			
			// Both branches give a one-entry array holding Code; a missing Code gives null.
			if(msg.getString("Code").equals("1")){				
				tem = new String[]{
						msg.getString("Code")
				};
			}
			else{				
				tem = new String[]{
						msg.getString("Code")
				};
			}		
			list = tem;			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}				
		return list;
	}
	
	/*
	 * 厂家收藏列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivityCollect(String strResult)
	{
		// Rows collected before a failure are still returned.
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("favoritesList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: favoritesId, favoritesTitle, keyId, favoritesContent.
				String [] tem={
						jsonObj.getString("favoritesId"),
						jsonObj.getString("favoritesTitle"),
						jsonObj.getString("keyId"),
						jsonObj.getString("favoritesContent")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	

	/*
	 * 消息列表
	 */
	@SuppressWarnings("null")
	public List<String[]> ParseActivityMsgList(String strResult)
	{
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("minfoList");
			JSONObject jsonObj;
			for(int i = 0; i < jsonObjs.length() ; i++){
				jsonObj = (JSONObject) jsonObjs.opt(i);		
				// Row: mId, mTitle, mIntro, mDate.
				String [] tem=
					{
						jsonObj.getString("mId"),
						jsonObj.getString("mTitle"),
						jsonObj.getString("mIntro"),
						jsonObj.getString("mDate")
				};
				list.add(tem);
			}
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		return list;
	}
	
	/*
	 * 消息内容
	 */
	@SuppressWarnings("null")
	public String[] ParseActivityMsgContent(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("minfoInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);
			
			
			// Adds mContent at index 3 to the list-row fields, which pushes mDate to index 4.
			String [] tem = {
					jsonObj.getString("mId"),
					jsonObj.getString("mTitle"),
					jsonObj.getString("mIntro"),
					jsonObj.getString("mContent"),
					jsonObj.getString("mDate")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	/*
	 * 关于
	 */
	@SuppressWarnings("null")
	public String[] ParseAbout(String strResult)
	{
		String[] list = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("webInfo");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);
			
			
			// Layout: platformContent, contactus, tel.
			String [] tem = {
					jsonObj.getString("platformContent"),
					jsonObj.getString("contactus"),
					jsonObj.getString("tel")
			};
			list = tem;
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/*
	 * 分享内容
	 */
	public String ParseShare(String strResult)
	{
		// Returns a single string rather than an array, or null when any step fails.
		String share = null;
		try {
			JSONObject obj = new JSONObject(strResult);
			JSONArray jsonObjs = obj.getJSONArray("webShare");
			JSONObject jsonObj;
			jsonObj = jsonObjs.getJSONObject(0);		
			
			share = jsonObj.getString("platformShare");
			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
		
		return share;
	}
	
	
	/*
	 * 是否发送请求
	 */
	public int ifGo(String strResult)
	{
		// A result of -1 means the reply could not be parsed or had no IfGo key, 1 means IfGo
		// matched the fixed string below, and 0 means any other value.
		int ifGo = -1;
		try {					
			JSONObject msg = new JSONObject(strResult);			
			// The comparison is exact and case-sensitive on the string form of IfGo.
			if(msg.getString("IfGo").equals("19900813")){				
				ifGo = 1;
			}
			else{				
				ifGo = 0;
			}			
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}				
		return ifGo;
	}
}
