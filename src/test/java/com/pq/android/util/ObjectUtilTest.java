/*
 * Checks how ObjectUtil moves data between beans, and between beans and JSON through a
 * field-to-key map. keys() maps each field of Check to a short JSON key, and both reading and
 * writing use only those keys. Check carries one field of each type that ObjectUtil reads in its
 * own way: String, Double, Date and boolean.
 */
package com.pq.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pq.android.db.model.BaseObject;
import com.pq.android.db.model.CompanyPost;
import com.pq.android.db.model.SysDict;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ObjectUtilTest {

    /** A bean with the field types that ObjectUtil reads in their own way. */
    public static class Check extends BaseObject {
        private String name;
        private Double score;
        private Date checkedAt;
        private boolean passed;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getScore() {
            return score;
        }

        public void setScore(Double score) {
            this.score = score;
        }

        public Date getCheckedAt() {
            return checkedAt;
        }

        public void setCheckedAt(Date checkedAt) {
            this.checkedAt = checkedAt;
        }

        /**
         * The boolean getter is named getPassed rather than isPassed.
         */
        public boolean getPassed() {
            return passed;
        }

        public void setPassed(boolean passed) {
            this.passed = passed;
        }
    }

    /**
     * Maps field name to JSON key: name→n, score→s, checkedAt→t, passed→p.
     */
    private static HashMap<String, String> keys() {
        HashMap<String, String> keys = new HashMap<>();
        keys.put("name", "n");
        keys.put("score", "s");
        keys.put("checkedAt", "t");
        keys.put("passed", "p");
        return keys;
    }

    @Test
    public void exchangeToCopiesFieldsByPositionAndLeavesNullsOut() {
        CompanyPost post = new CompanyPost();
        post.setId("p1");
        post.setCompanyId("c1");
        post.setPostName("安全员");

        // Fields are matched by their position in the two classes, not by name: the test expects
        // id→id, companyId→dictType and postName→dictName, with dictCode left null.
        List<SysDict> dicts = ObjectUtil.exchangeTo(Arrays.asList(post), CompanyPost.class, SysDict.class);
        assertEquals(1, dicts.size());
        assertEquals("p1", dicts.get(0).getId());
        assertEquals("c1", dicts.get(0).getDictType());
        assertNull(dicts.get(0).getDictCode());
        assertEquals("安全员", dicts.get(0).getDictName());
    }

    @Test
    public void jsonIsReadIntoBeansThroughTheFieldMapAndWrittenBack() throws Exception {
        // The second row lacks s and has an unmapped key x; x is ignored and score stays null. A
        // number under t becomes a Date of that many milliseconds.
        JSONArray rows = new JSONArray("[{\"n\":\"a\",\"s\":9.5,\"t\":86400000,\"p\":true},{\"n\":\"b\",\"x\":1}]");
        List<Check> checks = ObjectUtil.exchangeToList(rows, Check.class, keys());
        assertEquals(2, checks.size());
        assertEquals("a", checks.get(0).getName());
        assertEquals(Double.valueOf(9.5), checks.get(0).getScore());
        assertEquals(new Date(86400000L), checks.get(0).getCheckedAt());
        assertTrue(checks.get(0).getPassed());
        assertEquals("b", checks.get(1).getName());
        assertNull(checks.get(1).getScore());

        // Only mapped keys are read, so the literal "name" key is ignored and n decides the name.
        Check one = ObjectUtil.exchangeJsonToBean("{\"n\":\"c\",\"s\":1,\"p\":false,\"name\":\"ignored\"}", Check.class, keys());
        assertEquals("c", one.getName());
        assertEquals(Double.valueOf(1), one.getScore());
        assertFalse(one.getPassed());

        // Writing back uses the same map: a Date is written as its toString text, and a null field
        // is left out, so the second row has no s.
        JSONArray back = new JSONArray(ObjectUtil.exchangeToJsonStr(checks, Check.class, keys()));
        assertEquals(9.5, back.getJSONObject(0).getDouble("s"), 0);
        assertEquals(new Date(86400000L).toString(), back.getJSONObject(0).getString("t"));
        assertFalse(back.getJSONObject(1).has("s"));
        JSONObject single = ObjectUtil.exchangeToJsonObj(one, Check.class, keys());
        assertEquals("c", single.getString("n"));
        // The object carries the JSON keys n, s, p and t, never the field names.
        assertFalse(single.has("name"));
    }
}
