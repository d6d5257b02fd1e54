/*
 * Copies data between BaseObject beans, JSON and other beans by reflection. Each field is reached
 * through a public getX or setX method built from its name, so field name gives getName and
 * setName. The JSON methods take a HashMap from bean field name to JSON key, and only the fields
 * listed there are read or written. A reflection failure on one field is printed and that field is
 * skipped, so results can be partly filled. A bean that cannot be instantiated drops that element,
 * or makes the single-object call return null.
 */
package com.pq.android.util;

import com.pq.android.db.model.BaseObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectUtil {


    /**
     * Fields are paired by position in getDeclaredFields: the value read through source field i is
     * written through target field i, whatever its name. Both classes must therefore declare
     * corresponding fields in the same order. If the target has fewer fields, the out-of-bounds
     * error is caught per field and that field is skipped. Null source values are not copied, so
     * the target keeps its default.
     */
    public static <T extends BaseObject, TT extends BaseObject> List<TT> exchangeTo(List<T> objList, Class<T> baseObject, Class<TT> newObject) {
        Field fields[] = baseObject.getDeclaredFields();
        Field fieldsNew[] = newObject.getDeclaredFields();
        List<TT> newList = new ArrayList<>();
        for (T obj : objList) {
            try {
                TT newTemp = newObject.newInstance();
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    String fieldName = field.getName();
                    // The match ignores case. Skipping this source field also skips target
                    // position i, which stays paired with it.
                    if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase())) {
                        continue;
                    }
                    String firstLetter = fieldName.substring(0, 1).toUpperCase();
                    String getMethodName = "get" + firstLetter + fieldName.substring(1);
                    try {
                        // getMethod finds only public methods, including inherited ones. A missing
                        // getter or setter throws and is caught below.
                        Method getMethod = baseObject.getMethod(getMethodName);
                        Object value = getMethod.invoke(obj);
                        if (value != null) {
                            Field fieldNew = fieldsNew[i];
                            String fieldNameNew = fieldNew.getName();
                            String firstLetterNew = fieldNameNew.substring(0, 1).toUpperCase();
                            String setMethodName = "set" + firstLetterNew + fieldNameNew.substring(1);
                            Method setMethod = newObject.getMethod(setMethodName, fieldNew.getType());
                            setMethod.invoke(newTemp, value);
                        }
                    } catch (Exception e) {
                        // A failure on one field does not abort the object, and the partly copied
                        // instance is still added.
                        e.printStackTrace();
                    }
                }
                newList.add(newTemp);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return newList;
    }

    /**
     * @param objList
     * @param baseObject
     * @param newObjectKey {"name":"wwwname"}
     * @param <T>
     * @return
     */
    public static <T extends BaseObject> List<T> exchangeToList(JSONArray objList, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        // An element that is not a JSON object is dropped through the JSONException catch, as is
        // one whose bean cannot be instantiated. Map entries whose JSON key is absent leave the
        // field untouched.
        List<T> newList = new ArrayList<>();
        for (int i = 0; i < objList.length(); i++) {
            try {
                T newTemp = baseObject.newInstance();
                JSONObject jsonObject = objList.getJSONObject(i);
                for (String fieldStr : newObjectKey.keySet()) {
                    if (jsonObject.has(newObjectKey.get(fieldStr))) {
                        try {
                            String firstLetterNew = fieldStr.substring(0, 1).toUpperCase();
                            String setMethodName = "set" + firstLetterNew + fieldStr.substring(1);
                            // The setter is looked up with the declared field's exact type.
                            // getDeclaredField sees only fields declared on baseObject itself, so
                            // inherited fields throw and are skipped.
                            Method setMethod = baseObject.getMethod(setMethodName, baseObject.getDeclaredField(fieldStr).getType());
                            // The conversion is chosen by field type. A Double field uses
                            // getDouble, and a Date field treats the JSON number as epoch
                            // milliseconds, so 86400000 gives one day after the epoch. Only a
                            // primitive boolean field uses getBoolean, because only its type name
                            // equals "boolean" ignoring case. Any other type gets the raw JSON
                            // value, which must already fit the setter's parameter or invoke
                            // throws.
                            if (baseObject.getDeclaredField(fieldStr).getType().getName().equals(Double.class.getName())) {
                                setMethod.invoke(newTemp, jsonObject.getDouble(newObjectKey.get(fieldStr)));
                            } else if (baseObject.getDeclaredField(fieldStr).getType().getName().equals(Date.class.getName())) {
                                setMethod.invoke(newTemp, new Date(jsonObject.getLong(newObjectKey.get(fieldStr))));
                            } else if (baseObject.getDeclaredField(fieldStr).getType().getName().equalsIgnoreCase(boolean.class.getName())) {
                                // 值为boolean
                                setMethod.invoke(newTemp, jsonObject.getBoolean(newObjectKey.get(fieldStr)));
                            } else {
                                setMethod.invoke(newTemp, jsonObject.get(newObjectKey.get(fieldStr)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                newList.add(newTemp);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newList;
    }

    /**
     * Parses the string first, so malformed JSON throws JSONException to the caller instead of
     * being printed.
     */
    public static <T extends BaseObject> T exchangeJsonToBean(String jsonObject, Class<T> baseObject, HashMap<String, String> newObjectKey) throws JSONException {
        return exchangeJsonToBean(new JSONObject(jsonObject), baseObject, newObjectKey);
    }

    /**
     * Walks the bean's declared fields rather than the map, so map entries naming no declared
     * field are ignored. Conversion follows the same type rules as exchangeToList. Returns null if
     * the bean cannot be instantiated.
     */
    public static <T extends BaseObject> T exchangeJsonToBean(JSONObject jsonObject, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        T newTemp = null;
        Field[] fields = baseObject.getDeclaredFields();
        try {
            newTemp = baseObject.newInstance();
            for (Field field : fields) {
                String fieldName = field.getName();
                if (newObjectKey.containsKey(fieldName) && jsonObject.has(newObjectKey.get(fieldName))) {
                    try {
                        String firstLetterNew = fieldName.substring(0, 1).toUpperCase();
                        String setMethodName = "set" + firstLetterNew + fieldName.substring(1);
                        Method setMethod = baseObject.getMethod(setMethodName, baseObject.getDeclaredField(fieldName).getType());
                        if (baseObject.getDeclaredField(fieldName).getType().getName().equals(Double.class.getName())) {
                            setMethod.invoke(newTemp, jsonObject.getDouble(newObjectKey.get(fieldName)));
                        } else if (baseObject.getDeclaredField(fieldName).getType().getName().equals(Date.class.getName())) {
                            setMethod.invoke(newTemp, new Date(jsonObject.getLong(newObjectKey.get(fieldName))));
                        } else if (baseObject.getDeclaredField(fieldName).getType().getName().equalsIgnoreCase(boolean.class.getName())) {
                            // 值为boolean
                            setMethod.invoke(newTemp, jsonObject.getBoolean(newObjectKey.get(fieldName)));
                        } else {
                            setMethod.invoke(newTemp, jsonObject.get(newObjectKey.get(fieldName)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return newTemp;
    }

    /**
     * @param objList
     * @param baseObject
     * @param newObjectKey 不转换的字段不存
     * @param <T>
     * @return
     */
    public static <T extends BaseObject> String exchangeToJsonStr(List<T> objList, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        // The field list is read once and shared by every element.
        Field[] fields = baseObject.getDeclaredFields();
        JSONArray jsonArray = new JSONArray();
        for (T obj : objList) {
            jsonArray.put(exchangeToJsonObject(obj, baseObject, fields, newObjectKey));
        }
        return jsonArray.toString();
    }

    /**
     * @param objList
     * @param baseObject
     * @param newObjectKey 不转换的字段不存
     * @param <T>
     * @return
     */
    public static <T extends BaseObject> JSONArray exchangeToJsonArray(List<T> objList, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        Field[] fields = baseObject.getDeclaredFields();
        JSONArray jsonArray = new JSONArray();
        for (T obj : objList) {
            jsonArray.put(exchangeToJsonObject(obj, baseObject, fields, newObjectKey));
        }
        return jsonArray;
    }

    public static <T extends BaseObject> String exchangeToJsonStr(T obj, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        Field[] fields = baseObject.getDeclaredFields();
        JSONObject jsonObject = exchangeToJsonObject(obj, baseObject, fields, newObjectKey);
        return jsonObject.toString();
    }

    public static <T extends BaseObject> JSONObject exchangeToJsonObj(T obj, Class<T> baseObject, HashMap<String, String> newObjectKey) {
        Field[] fields = baseObject.getDeclaredFields();
        return exchangeToJsonObject(obj, baseObject, fields, newObjectKey);
    }

    /**
     * @param obj
     * @param baseObject
     * @param fields     字段反射列表
     * @param newObjectKey
     * @param <T>
     * @return
     */
    private static <T extends BaseObject> JSONObject exchangeToJsonObject(T obj, Class<T> baseObject, Field fields[],
                                                                          HashMap<String, String> newObjectKey) {
        // Only fields that are map keys are written, under the map's value as the JSON name. For
        // example, {"name":"wwwname"} turns getName() returning "a" into {"wwwname":"a"}. Null
        // values are left out, so the key is absent rather than JSON null.
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            String fieldName = field.getName();
            if (!newObjectKey.containsKey(fieldName)) {
                continue;
            }
            // serialVersionUID is excluded even when it is listed in the map.
            if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase())) {
                continue;
            }
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getMethodName = "get" + firstLetter + fieldName.substring(1);
            try {
                // Values are put exactly as returned, so nested beans or Date objects are handed
                // to JSONObject.put without conversion.
                Method getMethod = baseObject.getMethod(getMethodName);
                Object value = getMethod.invoke(obj);
                if (value != null) {
                    String fieldNameNew = newObjectKey.get(fieldName);
                    jsonObject.put(fieldNameNew, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
