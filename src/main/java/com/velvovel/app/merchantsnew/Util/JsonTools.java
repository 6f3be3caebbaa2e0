/*
 * Turns JSON response text into string maps and lists for the app's screens, reading fixed keys
 * from the entries of a top-level "Data" array. Most public methods first hand the text to
 * JsonUtil.tryParseJsonToObjectWithSuccess, which fills a TryResultObject, and read
 * tryParseJsonResult.json only when that call returns true. Each value is copied with org.json
 * getters into a HashMap under a chosen key. Failures post a Toast through the caller's Handler
 * and the method still returns: null, an empty collection, or whatever was built before a
 * JSONException, depending on the method. The private helpers toArray and jsonString derive a
 * '-'-joined list and the first entry from a '|'-separated image field.
 */
package com.velvovel.app.merchantsnew.Util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class has no fields, so calls share no state and can run in any
 * order.
 */
public class JsonTools {

  //获取用户信息
  public static HashMap<String, String> getUserInfo(final String str, final Context context, Handler handler){
    // Builds one profile map from the first Data entry. It returns null when the parse helper
    // reports failure. On a JSONException it returns the map created inside the try, which is
    // empty, because every getString below runs before the first put.
    TryResultObject tryParseJsonResult = new TryResultObject();
    HashMap<String, String> userMap = null;
    // The json field of tryParseJsonResult is read only inside this branch, after the helper has
    // returned true.
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)){
      try {
        userMap = new HashMap<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        // An empty Data array would make getJSONObject(0) throw, so this check leads instead to a
        // map holding only UserName and LoginName, both set to the placeholder. EMail, Tel and
        // CompanyName are then absent, and get() on them returns null.
        if(jsonArray.length() != 0){ //判断Data是否是空的
          String LoginName = jsonArray.getJSONObject(0).getString("LoginName");
          String UserName = jsonArray.getJSONObject(0).getString("UserName");
          String Email = jsonArray.getJSONObject(0).getString("EMail");
          String Tel = jsonArray.getJSONObject(0).getString("Tel");
          String CompanyName = jsonArray.getJSONObject(0).getString("CompanyName");
          // Only an exactly empty name is replaced. Unlike the list methods further down, the
          // value is not trimmed, so a name of " " is kept as is.
          if (UserName.equals("")){
            userMap.put("UserName","未设置");
          }else {
            userMap.put("UserName",UserName);
          }
          userMap.put("LoginName",LoginName);
          userMap.put("EMail",Email);
          userMap.put("Tel",Tel);
          userMap.put("CompanyName", CompanyName);

        }else {
          userMap.put("UserName","未设置");
          userMap.put("LoginName","未设置");
        }
      } catch (JSONException e) {
        // The toast is posted through the handler, so it runs on the handler's thread and not on
        // the caller's, which may be a background thread. The method returns without waiting for
        // it.
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
          }
        });
        e.printStackTrace();
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return userMap;
  }

  //取Data中最后一项的联系人名
  public static String getContactName(String str){
    // Unlike the other methods, this one uses JsonUtil.parseJsonToObject and posts no toast. The
    // loop overwrites Contact_Name on every pass, so the last entry wins: Data
    // [{"Contact_Name":"A"},{"Contact_Name":"B"}] gives "B". The result is null when Data is
    // empty. If the entry at index 2 fails, the name from index 1 is returned.
    String Contact_Name = null;
    JSONObject object = JsonUtil.parseJsonToObject(str);
    try {
      JSONArray jsonArray = object.getJSONArray("Data");
      for (int i = 0;i < jsonArray.length();i++){
        JSONObject al = jsonArray.getJSONObject(i);
        Contact_Name = al.getString("Contact_Name");

      }
    } catch (JSONException e) {
      // After a JSONException the method falls through and returns the last name read, or null if
      // none was read.
      e.printStackTrace();
    }

    return Contact_Name;
  }

  //从产业云中获取孵化器名字
  public static List<String> getKjyName(final String str, final Context context, Handler handler){
    // Returns null when the parse helper reports failure. The list is created inside the try, so a
    // JSONException at entry i still returns a list holding the first i names, in Data order.
    List<String>kjyList = null;
    TryResultObject tryParseJsonResult = new TryResultObject();
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)){
      try {
        kjyList = new ArrayList<>();
        JSONObject jsonObject;
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0; i < jsonArray.length(); i++) {
          jsonObject = jsonArray.getJSONObject(i);

          String KjyName = jsonObject.getString("KjyName");
          kjyList.add(KjyName);
        }
        // The normal path returns here. The shared return at the end is reached only after a
        // failure.
        return kjyList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return kjyList;
  }


  //账户登录获取个人信息
  public static HashMap<String, String> accountLoginJsonPare1(final String str, final Context context, Handler handler){
    // Reads the logged-in user's fields from the first Data entry. With an empty Data array,
    // getJSONObject(0) throws and the catch runs, so the caller gets an empty, non-null map. It
    // gets null only when the parse helper reports failure.
    TryResultObject tryParseJsonResult = new TryResultObject();
    HashMap<String, String> map = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        map = new HashMap<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        String UserID = jsonArray.getJSONObject(0).getString("UserID");
        String LoginName = jsonArray.getJSONObject(0).getString("LoginName");
        String UserName = jsonArray.getJSONObject(0).getString("UserName");
        String Head = jsonArray.getJSONObject(0).getString("Head");
        String EMail = jsonArray.getJSONObject(0).getString("EMail");
        // "Success" comes from the top-level object, not from the Data entry, and is stored in its
        // string form. This is the first put, so if the key is missing the map stays empty.
        map.put("Success", tryParseJsonResult.json.getString("Success"));
        map.put("UserID", UserID);
        map.put("LoginName", LoginName);
        map.put("Head", Head);
        map.put("EMail", EMail);
        map.put("Head", Head);
        // An empty UserName is stored as the placeholder, so callers always find a non-null
        // UserName in a map that reaches this point.
        if (!UserName.equals("")) {
          map.put("UserName", UserName);
        } else {
          map.put("UserName", "未设置");
        }
        return map;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return map;
  }

  //获取我的推荐
  public static List<HashMap<String, String>> accountRelationJsonPare1(final String str, final Context context, Handler handler){
    TryResultObject tryParseJsonResult = new TryResultObject();
    // This list is created before the check, so a failed parse returns an empty list instead of
    // null. accountMyHouseObtainJsonPare is the only other list method here that does this.
    List<HashMap<String, String>> mList = new ArrayList<>();
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        // Each entry becomes its own map with ID, Name and Tel. A JSONException at entry i leaves
        // maps 0 to i-1 in the returned list.
        for (int i = 0; i < jsonArray.length(); i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String ID = jsonObject.getString("ID");
          String Name = jsonObject.getString("Name");
          String Tel = jsonObject.getString("Tel");
          hashMap.put("Name", Name);
          hashMap.put("ID", ID);
          hashMap.put("Tel", Tel);
          mList.add(hashMap);
        }

        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }
  /**
   * Returns a copy of str with every '|' replaced by '-', keeping the length. For example,
   * "a.jpg|b.jpg" gives "a.jpg-b.jpg". Text without '|', including an empty string, comes back
   * unchanged. str must not be null, since toCharArray is called on it.
   */
  private static String toArray(String str){
    char array[] =str.toCharArray();
    for(int i = 0,len=array.length;i<len;i++){
      if(array[i]=='|'){
        array[i] = '-';
      }
    }
    String resultString = new String(array);
    return resultString;

  }

  /**
   * Returns the text before the first '|', or the whole string when there is none. For example,
   * "a.jpg|b.jpg|c.jpg" gives "a.jpg" and "|b.jpg" gives "". The index found in array is valid for
   * newstr because newstr still equals str until the single substring call, after which the loop
   * stops.
   */
  private static String jsonString(String str){
    char array[] = str.toCharArray();
    String newstr = str;
    for(int i =0,len=array.length;i<len;i++){
      if(array[i] =='|'){
        newstr = newstr.substring(0,i);
        break;
      }
    }
    return newstr;
  }


  //获取我的创业需求
  public static List<HashMap<String, String>> accountRequireListJsonPare(final String str, final Context context, Handler handler) {
    // Returns null when the parse helper reports failure. Otherwise it returns one map per Data
    // entry. A JSONException part way through returns the entries built so far, after the toast is
    // posted.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)){
      try {
        mList = new ArrayList<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0;i < jsonArray.length();i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String UserID = jsonObject.getString("UserID");
          // The name is trimmed before the length check, so a name made only of spaces, such as "
          // ", is also replaced by the placeholder.
          String UserName = jsonObject.getString("UserName").trim();
          if(UserName.length()<1){
            UserName = "匿名";
          }
          String Title = jsonObject.getString("Title");
          String ServiceID = jsonObject.getString("ServiceID");
          // The same "Img" value is read twice. "Imgs" keeps every path, joined by '-', and "Img"
          // keeps only the first path, for example "x.png|y.png" gives "x.png-y.png" and "x.png".
          String Imgs = toArray(jsonObject.getString("Img"));
          String Img = jsonString(jsonObject.getString("Img"));
          String Price = jsonObject.getString("Price");
          String Detail = jsonObject.getString("Detail");
          String ID = jsonObject.getString("ID");
          hashMap.put("UserName", UserName);
          hashMap.put("Title", Title);
          hashMap.put("ServiceID", ServiceID);
          hashMap.put("Imgs", Imgs);
          hashMap.put("Img", Img);
          hashMap.put("Price", Price);
          hashMap.put("Detail", Detail);
          hashMap.put("ID", ID);
          hashMap.put("UserID", UserID);
          mList.add(hashMap);
        }

        return mList;
      } catch (JSONException e) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
        e.printStackTrace();
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }
  //获取客户信息
  public static List<HashMap<String, String>> customerJsonPare(final String str, final Context context, Handler handler){
    // Same contract as the other list methods: null on a failed parse, and a partial list after a
    // JSONException. Each map copies five fields under their JSON key names.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0;i < jsonArray.length();i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String ID = jsonObject.getString("ID");
          String CommenderName = jsonObject.getString("CommenderName");
          String CommenderTel = jsonObject.getString("CommenderTel");
          String CommendProject_one = jsonObject.getString("CommendProject_one");
          String Back = jsonObject.getString("Back");
          hashMap.put("ID", ID);
          hashMap.put("CommenderName", CommenderName);
          hashMap.put("CommenderTel", CommenderTel);
          hashMap.put("CommendProject_one", CommendProject_one);
          hashMap.put("Back", Back);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
        e.printStackTrace();
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }

  //获取我的供应
  public static List<HashMap<String, String>> accountProvideListJsonPare(final String str, final Context context, Handler handler){
    // Same null-or-partial contract as accountRequireListJsonPare, and the maps use the same key
    // names, so one consumer can read both.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0;i < jsonArray.length();i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String UserID = jsonObject.getString("UserID");
          String Title = jsonObject.getString("Title");
          // The source key here is "Images", but the results are stored under "Img" and "Imgs",
          // the keys the require and company maps use.
          String Imgs = toArray(jsonObject.getString("Images"));
          String Img =  jsonString(jsonObject.getString("Images"));
          String UserName = jsonObject.getString("UserName").trim();
          if(UserName.length() < 1){
            UserName = "匿名";
          }
          String Detail = jsonObject.getString("Detail");
          String ID = jsonObject.getString("ID");
          String ServiceID = jsonObject.getString("ServiceID");
          // "PriceRange" is stored under "Price", so callers read the price with the same key as
          // in the require maps.
          String Price = jsonObject.getString("PriceRange");
          hashMap.put("UserID", UserID);
          hashMap.put("UserName", UserName);
          hashMap.put("Title", Title);
          hashMap.put("ServiceID", ServiceID);
          hashMap.put("Img", Img);
          hashMap.put("Imgs", Imgs);
          hashMap.put("Detail", Detail);
          hashMap.put("Price", Price);
          hashMap.put("Detail", Detail);
          hashMap.put("ID", ID);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }
  //获取公司信息
  public static List<HashMap<String, String>> accountCompanyObtainJsonPare(final String str, final Context context, Handler handler){
    // Returns null on a failed parse and a partial list after a JSONException. Each company entry
    // gets its image field split into a first path and a '-'-joined list by the private helpers.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0;i < jsonArray.length();i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String ID = jsonObject.getString("ID");
          String CompanyName = jsonObject.getString("CompanyName");
          String Faren = jsonObject.getString("Faren");
          String Tel = jsonObject.getString("Tel");
          String Address = jsonObject.getString("Address");
          String Detail = jsonObject.getString("Detail");
          // Img is the first '|'-separated path and Imgs is every path joined by '-'. Both come
          // from the same source value.
          String Img = jsonString(jsonObject.getString("Img"));
          String Imgs = toArray(jsonObject.getString("Img"));
          String CompanyType = jsonObject.getString("CompanyType");
          hashMap.put("ID", ID);
          hashMap.put("CompanyName", CompanyName);
          hashMap.put("Faren", Faren);
          hashMap.put("Tel", Tel);
          hashMap.put("Address", Address);
          hashMap.put("CompanyType", CompanyType);
          hashMap.put("Detail", Detail);
          hashMap.put("Img", Img);
          hashMap.put("Imgs", Imgs);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }

  //获取我的载体

  public static List<HashMap<String, String>> accountMyVectorObtainJsonPare(final String str, final Context context, Handler handler){
    // Same null-or-partial contract as the other list methods. Unlike the require, provide and
    // company parsers, "Images" is stored raw, with any '|' separators left in place.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();

        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0; i < jsonArray.length(); i++) {
          HashMap<String, String> hashMap = new HashMap<>();
          // getJSONObject(i) is called again for each field, and every call returns the same
          // entry. A missing key anywhere in the entry throws before that entry's map is added.
          String KjyID = jsonArray.getJSONObject(i).getString("KjyID");
          String KjyName = jsonArray.getJSONObject(i).getString("KjyName");
          String Address = jsonArray.getJSONObject(i).getString("Address");
          String Remark_Summary = jsonArray.getJSONObject(i).getString("Remark_Summary");
          String BuildingArea = jsonArray.getJSONObject(i).getString("BuildingArea");
          String Price = jsonArray.getJSONObject(i).getString("Price");
          String Images = jsonArray.getJSONObject(i).getString("Images");
          String LinkMan = jsonArray.getJSONObject(i).getString("LinkMan");
          String QQ = jsonArray.getJSONObject(i).getString("QQ");
          String ModelTel = jsonArray.getJSONObject(i).getString("ModelTel");
          String kjyType = jsonArray.getJSONObject(i).getString("kjyType");
          String Wuye = jsonArray.getJSONObject(i).getString("Wuye");

          hashMap.put("KjyID", KjyID);
          hashMap.put("KjyName", KjyName);
          hashMap.put("Address", Address);
          hashMap.put("Remark_Summary", Remark_Summary);
          hashMap.put("BuildingArea", BuildingArea);
          hashMap.put("Price", Price);
          hashMap.put("Images", Images);
          hashMap.put("LinkMan", LinkMan);
          hashMap.put("QQ", QQ);
          hashMap.put("ModelTel", ModelTel);
          hashMap.put("kjyType", kjyType);
          hashMap.put("Wuye", Wuye);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else{
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }


  //获取入驻电话
  public static List<HashMap<String, String>> showAllPhone(final String str, final Context context, Handler handler){
    // Each map holds only the "Tel" key, one per Data entry in order. The result is null on a
    // failed parse and partial after a JSONException.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();

        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0; i < jsonArray.length(); i++) {
          HashMap<String, String> hashMap = new HashMap<>();
          String Tel = jsonArray.getJSONObject(i).getString("Tel");
          hashMap.put("Tel",Tel);

          mList.add(hashMap);
        }

        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else{
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }

  //获取我的活动

  public static List<HashMap<String, String>> accountMyActivityObtainJsonPare(final String str, final Context context, Handler handler){
    // The "Img" value is copied unchanged, without the splitting that the require and company
    // parsers apply.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();

        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0; i < jsonArray.length(); i++) {
          HashMap<String, String> hashMap = new HashMap<>();
          String ID = jsonArray.getJSONObject(i).getString("ID");
          String Name = jsonArray.getJSONObject(i).getString("Name");
          String Detail = jsonArray.getJSONObject(i).getString("Detail");
          String Time = jsonArray.getJSONObject(i).getString("Time");
          String Sponsor = jsonArray.getJSONObject(i).getString("Sponsor");
          String Addr = jsonArray.getJSONObject(i).getString("Addr");
          String Img = jsonArray.getJSONObject(i).getString("Img");

          hashMap.put("ID", ID);
          hashMap.put("Name", Name);
          hashMap.put("Detail", Detail);
          hashMap.put("Time", Time);
          hashMap.put("Sponsor", Sponsor);
          hashMap.put("Addr", Addr);
          hashMap.put("Img", Img);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });


    }
    return mList;
  }


  //获取我的房源

  public static List<HashMap<String, String>> accountMyHouseObtainJsonPare(final String str, final Context context, Handler handler){
    // As in accountRelationJsonPare1, the list exists before the check, so a failed parse returns
    // an empty list rather than null. A JSONException returns the houses read so far.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = new ArrayList<>();
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0;i < jsonArray.length();i++){
          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String HouseID = jsonObject.getString("HouseID");
          String Title = jsonObject.getString("Title");
          String Area = jsonObject.getString("Area");
          String Price = jsonObject.getString("Price");
          String Address = jsonObject.getString("Address");
          String Content = jsonObject.getString("Content");
          String ImagesURL = jsonObject.getString("ImagesURL");
          String Linkman = jsonObject.getString("Linkman");
          String LinkMobileTel = jsonObject.getString("LinkMobileTel");
          String Wuye = jsonObject.getString("Wuye");

          hashMap.put("HouseID", HouseID);
          hashMap.put("Title", Title);
          hashMap.put("Area", Area);
          hashMap.put("Price", Price);
          hashMap.put("Address", Address);
          hashMap.put("Content", Content);
          hashMap.put("ImagesURL", ImagesURL);
          hashMap.put("Linkman", Linkman);
          hashMap.put("LinkMobileTel", LinkMobileTel);
          hashMap.put("Wuye", Wuye);
          mList.add(hashMap);
        }

        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });


    }
    return mList;
  }



  //获取服务类型
  public static HashMap<String, String> serviceTypeJsonPare(final String str, final Context context, Handler handler){
    // Reads only the first Data entry. The map is created after getJSONArray, so a missing "Data"
    // key returns null, while an empty Data array throws at getJSONObject(0) and returns the empty
    // map. There is no early return, so every path ends at the single return below.
    TryResultObject tryParseJsonResult = new TryResultObject();
    HashMap<String, String> map = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {

        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        map = new HashMap<>();
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        String ID = jsonObject.getString("ID");
        String UnderName = jsonObject.getString("UnderName");
        String ParentID = jsonObject.getString("ParentID");
        String ParentName = jsonObject.getString("ParentName");
        map.put("ID", ID);
        map.put("UnderName", UnderName);
        map.put("ParentID", ParentID);
        map.put("ParentName", ParentName);

      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "解析数据失败", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return map;
  }


  //从服务市场获取父类服务名
  public static List<HashMap<String, String>> serviceTopJsonPare(final String str, final Context context, Handler handler){
    // Returns null on a failed parse. Otherwise each entry becomes a map of ServiceName and the
    // service's "ID" value, in Data order. A JSONException returns the entries read so far.
    TryResultObject tryParseJsonResult = new TryResultObject();
    List<HashMap<String, String>> mList = null;
    if(JsonUtil.tryParseJsonToObjectWithSuccess(str, tryParseJsonResult)) {
      try {
        mList = new ArrayList<>();

        JSONArray jsonArray = tryParseJsonResult.json.getJSONArray("Data");
        for (int i = 0; i < jsonArray.length(); i++) {

          HashMap<String, String> hashMap = new HashMap<>();
          JSONObject jsonObject = jsonArray.getJSONObject(i);
          String ServiceName = jsonObject.getString("ServiceName");
          String ServiceId = jsonObject.getString("ID");
          hashMap.put("ServiceName",ServiceName);
          hashMap.put("ID", ServiceId);
          mList.add(hashMap);
        }
        return mList;
      } catch (JSONException e) {
        e.printStackTrace();
        handler.post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(context, "数据解析异常", Toast.LENGTH_SHORT).show();
          }
        });
      }
    }else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
      });
    }
    return mList;
  }
}
