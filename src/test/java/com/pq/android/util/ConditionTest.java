/*
 * Tests Condition's SQL and URL builders and its static JSON helpers. condition() fills a
 * Condition with a table-id key and two values, which the SQL test renders once with placeholders
 * and once with inline literals.
 */
package com.pq.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class ConditionTest {

    private static Condition condition(Condition.Type type) {
        // "ID" names the table's id column, which the SQL output leaves out; the values are put in
        // the order id, name, age.
        Condition condition = new Condition(type, "ID");
        condition.put("id", 1);
        condition.put("name", "O'Brien");
        condition.put("age", 3);
        return condition;
    }

    @Test
    public void toSqlSkipsTheTableIdAndFillsValuesOnlyWithPlaceholders() {
        Condition update = condition(Condition.Type.UPDATE);
        // id is skipped because it matches the table id "ID" regardless of case; each remaining
        // key becomes key=? joined by commas.
        assertEquals(" set name=? ,age=? ", update.toSQL(true));
        // toVaules gives the non-id values in put order followed by a trailing null.
        assertArrayEquals(new Object[]{"O'Brien", 3, null}, update.toVaules());
        // Literal mode wraps each value in single quotes and doubles any inner quote: O'Brien
        // becomes 'O''Brien' and 3 becomes '3'.
        assertEquals(" set name='O''Brien',age='3'", update.toSQL(false));
        // Rendering literals leaves the value list unchanged.
        assertArrayEquals(new Object[]{"O'Brien", 3, null}, update.toVaules());

        Condition where = condition(Condition.Type.WHERE);
        // The where clause opens with 1=1 so every condition can be added with a leading and.
        assertEquals(" where 1=1  and name = ?  and age = ? ", where.toSQL(true));
        assertArrayEquals(new Object[]{"O'Brien", 3, null}, where.toVaules());
        assertEquals(" where 1=1  and name = 'O''Brien' and age = '3'", where.toSQL(false));
    }

    @Test
    public void toUrlAndJsontoUrlJoinThePairsAndEscapeSpaces() throws Exception {
        Condition condition = new Condition();
        condition.put("a", "x y");
        condition.put("b", 1);
        // Pairs are joined with & in put order and spaces become %20.
        assertEquals("a=x%20y&b=1", condition.toUrl());
        assertEquals("a=x%20y", Condition.jsontoUrl(new JSONObject("{\"a\":\"x y\"}")));
        assertEquals("", Condition.jsontoUrl(new JSONObject()));
    }

    @Test
    public void hasJsonAndHasJsonIntFallBackToTheirDefaults() throws Exception {
        JSONObject json = new JSONObject("{\"a\":5}");
        // hasJson gives the value as text, or "" when the key is missing, or the given default
        // instead.
        assertEquals("5", Condition.hasJson(json, "a"));
        assertEquals("", Condition.hasJson(json, "b"));
        assertEquals("d", Condition.hasJson(json, "b", "d"));

        assertEquals(Integer.valueOf(5), Condition.hasJsonInt("{\"a\":5}", "a"));
        // 1.5 is not taken as an integer; it, a missing key, text that isn't JSON and a null input
        // all give 0.
        assertEquals(Integer.valueOf(0), Condition.hasJsonInt("{\"a\":1.5}", "a"));
        assertEquals(Integer.valueOf(0), Condition.hasJsonInt("{\"a\":5}", "b"));
        assertEquals(Integer.valueOf(0), Condition.hasJsonInt("not json", "a"));
        assertEquals(Integer.valueOf(0), Condition.hasJsonInt(null, "a"));
    }
}
