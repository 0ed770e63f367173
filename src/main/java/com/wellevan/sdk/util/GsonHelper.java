/*
 * JSON helpers built on one shared Gson and JsonParser. Parse errors never escape: they are logged
 * through LogUtil, which shows them only in debug mode, and they become null or a shorter list.
 */
package com.wellevan.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final  class GsonHelper {

    private final static String TAG = "GsonHelper";

    private static Gson sGson = new Gson();
    private static JsonParser sJsonParser = new JsonParser();
    /**
     * Round-trips through JSON to turn a Gson tree map into a HashMap; numbers come back as
     * Double, so 3 becomes 3.0.
     */
    public static HashMap<String, Object> linkedTreeMapToHashMap(LinkedTreeMap<String, Object> linkedTreeMap) {
        Gson gson = new Gson();
        String linkedTreeMapJsonStr = gson.toJson(linkedTreeMap);
        return gson.fromJson(linkedTreeMapJsonStr, HashMap.class);
    }
    /**
     * 将json字符串转换成实体对象
     * @param json
     * @param cls
     * @return
     */
    public static <T> T convertEntity(String json, Class<T> cls) {
        T t = null;
        try{
            // Gson gives null for null or empty input without throwing.
            t = sGson.fromJson(json, cls);
        }catch(Exception e){
            LogUtil.e(TAG, "GSON格式化出错: "+ e.getMessage().toString() + "     " + json );
            e.printStackTrace();
        }

        return t;
    }


    /**
     * 将json数组字符串转换成实体对象列表
     * @param json
     * @param cls
     * @return
     */
    public static <T> List<T> convertEntities(String json, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        try{
            if(StringUtil.isEmpty(json)){
                LogUtil.e(TAG, "GSON空");
                return list;
            }

            // Input that is not an array throws here and yields an empty list. A bad element stops
            // the loop but keeps the items already added, so "[{..},bad,{..}]" returns one item.
            JsonArray array = sJsonParser.parse(json).getAsJsonArray();
            for(final JsonElement elem : array){
                T t = sGson.fromJson(elem, cls);
                list.add(t);
            }
        }catch(Exception e){
            LogUtil.e(TAG, "GSON格式化出错s: "+ e.getMessage() + "   " + json );
            e.printStackTrace();
        }


        return list;
    }

    /**
     * 对象转为json字符串
     * @param obj
     * @return
     */
    public static String object2JsonStr(Object obj){
        // A null object becomes the text "null".
        return sGson.toJson(obj);
    }

}
