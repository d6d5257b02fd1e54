/*
 * Collects column/value pairs in insertion order and renders them as JSON, as a URL query string,
 * or as the SET or WHERE fragment of an SQL statement. The Type given at construction selects the
 * SQL form, and FORM_TABLE_ID names one key that the SQL rendering leaves out. In parameter mode,
 * toSQL writes ? placeholders and stores the bound values in a field that toVaules returns, so
 * toVaules reflects the most recent toSQL(true) call.
 */
package com.pq.android.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Condition {
    /**
     * Insertion order fixes the column order of every rendered form and of the values array.
     */
    private LinkedHashMap<String, Object> conditionMap;
    private String FORM_TABLE_ID;
    /**
     * This is null when no Type is given. toSQL then starts with " set " but throws
     * NullPointerException at its switch as soon as any entry is rendered.
     */
    private Type sqlType;

    public Condition() {
        conditionMap = new LinkedHashMap<>();
    }

    public Condition(String form_table_id) {
        this();
        this.FORM_TABLE_ID = form_table_id;
    }

    public Condition(Type type) {
        this();
        this.sqlType = type;
    }

    public Condition(Type type, String form_table_id) {
        this();
        this.FORM_TABLE_ID = form_table_id;
        this.sqlType = type;
    }

    public void put(String key, Object value) {
        conditionMap.put(key, value);
    }

    public void remove(String key) {
        conditionMap.remove(key);
    }

    /**
     * Returns the live map, so changes made through it affect later renderings.
     */
    public LinkedHashMap<String, Object> toMap() {
        return conditionMap;
    }

    public JSONObject toJsonObject() {
        return new JSONObject(conditionMap);
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    /**
     * Only spaces are escaped, for example {"a":"x y","b":1} gives "a=x%20y&b=1". An empty object
     * gives "".
     */
    public static String jsontoUrl(JSONObject jsonObject) {
        String url = "";
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String str = iterator.next();
            try {
                url = url.concat((str + "=" + jsonObject.getString(str) + "&"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        url = url.replaceAll(" ", "%20");
        return url.isEmpty() ? url : url.substring(0, url.length() - 1);
    }

    /**
     * Filled only by toSQL(true). It stays null until then and is not reset by toSQL(false) or
     * clear.
     */
    Object[] values;

    public Object[] toVaules() {
        return values;
    }

    /**
     * UPDATE output starts with " set ", WHERE output with " where 1=1 ". The entry whose key
     * equals FORM_TABLE_ID (case-insensitively) is skipped. If FORM_TABLE_ID is null, nothing is
     * skipped.
     */
    public String toSQL(boolean isIOC) {
        StringBuilder updateSQL = new StringBuilder(sqlType == Type.WHERE ? " where 1=1 " : " set ");
        Set<Map.Entry<String, Object>> entrySet = conditionMap.entrySet();
        if (isIOC) {
            // The array is sized to every entry, so when the FORM_TABLE_ID entry is skipped the
            // last slot stays null. index advances only for rendered entries, which keeps each
            // value aligned with its placeholder.
            values = new Object[entrySet.size()];
        }
        int index = 0;
        for (Map.Entry<String, Object> entry : entrySet) {
            if (!entry.getKey().equalsIgnoreCase(FORM_TABLE_ID)) {
                // Example: UPDATE with {a=1, b=2} and isIOC false gives " set a='1',b='2'". WHERE
                // with isIOC true gives " where 1=1  and a = ?  and b = ? " with values [1, 2].
                if (index > 0) {
                    switch (sqlType) {
                        case UPDATE:
                            updateSQL.append(",");
                            break;
                        case WHERE:
                            // each WHERE term brings its own " and "
                            break;
                    }
                }
                switch (sqlType) {
                    case UPDATE:
                        if (isIOC) {
                            updateSQL.append(entry.getKey() + "=? ");
                        } else {
                            updateSQL.append(entry.getKey() + "='" + quoteLiteral(entry.getValue()) + "'");
                        }
                        break;
                    case WHERE:
                        if (isIOC) {
                            updateSQL.append(" and " + entry.getKey() + " = ? ");
                        } else {
                            updateSQL.append(" and " + entry.getKey() + " = '" + quoteLiteral(entry.getValue()) + "'");
                        }
                        break;
                }
                if (isIOC) {
                    values[index] = entry.getValue();
                }
                index++;
            }
        }
        return updateSQL.toString();
    }

    /**
     * Doubles each single quote, so a value such as it's becomes it''s inside the quoted literal.
     * A null value renders as the text null.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Values are not encoded except for spaces. An empty map gives "".
     */
    public String toUrl() {
        String url = "";
        for (Map.Entry<String, Object> entry : conditionMap.entrySet()) {
            url = url.concat((entry.getKey() + "=" + entry.getValue() + "&"));
        }
        url = url.replaceAll(" ", "%20");
        return url.isEmpty() ? url : url.substring(0, url.length() - 1);
    }

    public void clear() {
        conditionMap.clear();
    }

    public static String hasJson(JSONObject jsonObject, String key) {
        return hasJson(jsonObject, key, "");
    }

    /**
     * A missing key gives defaultValue, and any present value comes back as its toString text. A
     * JSONException yields "" rather than defaultValue.
     */
    public static String hasJson(JSONObject jsonObject, String key, String defaultValue) {
        String result = defaultValue;
        try {
            if (jsonObject.has(key)) {
                result = jsonObject.get(key).toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Reads key as an integer with a default of 0. A missing key, unparsable JSON or a non-integer
     * value such as "1.5" all give 0.
     */
    public static Integer hasJsonInt(String jsonStr, String key) {
        Integer resultInt = 0;

        try {
            JSONObject jsonObject = new JSONObject(StringUl.nullToEmpty(jsonStr, "{}"));
            String result = hasJson(jsonObject, key, "0");

            resultInt = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
            resultInt = 0;
        }
        return resultInt;
    }

    public Object getItem(String s) {
        return conditionMap.get(s);
    }

    public enum Type {
        UPDATE, WHERE;
    }

}
