/*
 * Keeps ordered key/value parameters in a LinkedHashMap, so insertion order is preserved, and
 * renders them as JSON, a URL query string or an SQL SET/WHERE fragment. FORM_TABLE_ID names a key
 * that toSQL leaves out, and sqlType picks SET or WHERE. With isIOC true, toSQL writes ?
 * placeholders and stores the matching values in the values field. Call toSQL(true) before
 * toVaules, which returns those values. Static helpers read JSON keys with fallback defaults.
 */
package com.pq.andriod.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取简单的json 对象参数
 */
public class Condition  {
    /**
     * 条件参数 (key/value)
     */
    private  LinkedHashMap<String,Object> conditionMap;
    /**
     * Key that toSQL skips, compared ignoring case. It stays null unless a constructor sets it,
     * and then no key is skipped.
     */
    private String FORM_TABLE_ID;

    /**
     * 构造函数
     * 初始化conditionMap
     */
    public Condition() {
        conditionMap = new  LinkedHashMap<String,Object>();
    }
    public Condition(String FORM_TABLE_ID) {
        this();
        this.FORM_TABLE_ID=FORM_TABLE_ID;
    }


    /**
     * Filled only by toSQL(true), in placeholder order. It stays null until then and is replaced
     * on each such call.
     */
    Object[] values;
    private Type sqlType;
    public  enum Type{
        UPDATE,WHERE;
    }

    public Condition(Type type,String FORM_TABLE_ID){
        this();
        this.FORM_TABLE_ID=FORM_TABLE_ID;
        sqlType=type;
    }

    public Condition(Type type){
        this();
        sqlType=type;
    }

    public void put(String key,Object value){
        conditionMap.put(key,value);
    }
    public void remove(String Key){
        conditionMap.remove(Key);
    }

    /**
     * Returns the live map, so edits made through it change this Condition.
     */
    public LinkedHashMap<String,Object> toMap(){
        return conditionMap;
    }
    /**
     * 获得json对象
     * @return
     */
    public JSONObject toJsonObject(){
        return new JSONObject(conditionMap);
    }
    public String toJsonString(){
        return toJsonObject().toString();
    }
    /**
     * Needs a Type whenever any non-id entry exists; a null sqlType makes the switch throw
     * NullPointerException. UPDATE starts with " set ", WHERE with " where 1=1 ".
     */
    public String toSQL(boolean isIOC){
        StringBuilder updateSQL = new StringBuilder(sqlType == Type.WHERE ? " where 1=1 " : " set ");
        Set<Map.Entry<String, Object>> entrySet=conditionMap.entrySet();
        if (isIOC){
            // The array is sized from every entry, but an entry matching FORM_TABLE_ID takes no
            // slot, so its last slot stays null in that case.
            values = new Object[entrySet.size()];
        }
        int index=0;
        for(Map.Entry<String,Object> entry:entrySet){
            if (entry.getKey().equalsIgnoreCase(FORM_TABLE_ID)){//id字段不需要加入
                continue;
            }
            // Example: UPDATE with a=1, b="x" and isIOC false gives " set a='1',b='x'". WHERE with
            // isIOC true gives " where 1=1  and a = ?  and b = ? ".
            if (index > 0){
                switch (sqlType){
                    case UPDATE:
                        updateSQL.append(",");
                        break;
                    case WHERE:
                        // each WHERE term brings its own " and "
                        break;
                }
            }
            switch (sqlType){
                case UPDATE:
                    if (isIOC) {
                        updateSQL.append(entry.getKey()+"=? ");
                    }else{
                        // Single quotes are doubled, so O'Brien becomes 'O''Brien'. A null value
                        // is written as 'null' through String.valueOf.
                        updateSQL.append(entry.getKey()+"='"+String.valueOf(entry.getValue()).replace("'","''")+"'");
                    }
                    break;
                case WHERE:
                    if (isIOC) {
                        updateSQL.append(" and "+entry.getKey()+" = ? ");
                    }else{
                        updateSQL.append(" and "+entry.getKey()+" = '"+String.valueOf(entry.getValue()).replace("'","''")+"'");
                    }
                    break;
            }
            if (isIOC){
                // index counts only written entries, so values[i] lines up with the i-th
                // placeholder.
                values[index]=entry.getValue();
            }
            index++;
        }
        return updateSQL.toString();
    }

    public String toUrl(){
        String url="";
        for(Map.Entry<String,Object> entry:conditionMap.entrySet()){
            // Spaces are escaped only after joining, and nothing else is encoded. For example,
            // {a=1, b="x y"} gives "a=1&b=x%20y".
            url += entry.getKey() + "=" + entry.getValue() + "&";
        }
        url=url.replaceAll(" ","%20");
        // Drops the trailing &. An empty map gives "".
        return url.isEmpty() ? url : url.substring(0,url.length()-1);
    }

    public static String jsontoUrl(JSONObject jsonObject){
        String url="";
        Iterator<String> keys = jsonObject.keys();
        while(keys.hasNext()){
            String key = keys.next();
            try {
                // A key whose getString throws is printed and left out, and the remaining keys
                // keep the order of keys().
                String value = jsonObject.getString(key);
                url += key + "=" + value + "&";
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        url=url.replaceAll(" ","%20");

        return url.isEmpty() ? url : url.substring(0,url.length()-1);
    }

    public Object[] toVaules(){
        return values;
    }

    public void clear(){
        conditionMap.clear();
    }

    public static String hasJson(JSONObject jsonObject, String key){
        return hasJson(jsonObject,key,"");
    }
    /**
     * Returns the value's toString when the key exists, and otherwise the given default. A
     * JSONException returns "".
     */
    public static String hasJson(JSONObject jsonObject, String key, String value){
        try {
            if (jsonObject.has(key)){
                value = jsonObject.get(key).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }
    public static Integer hasJsonInt(String params, String key){
        try {
            JSONObject jsonObject = new JSONObject(StringUl.nullToEmpty(params,"{}"));
            // A missing key parses the default "0". Any failure, such as invalid JSON or text like
            // "1.5", makes the method return 0.
            return Integer.parseInt(hasJson(jsonObject, key,"0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Object getItem(String key){
        return conditionMap.get(key);
    }

}
