package com.torvenia.lznews.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the server's fields: text decoded unless asked not to, absent fields empty. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void decodesTextFieldsAndGivesEmptyValuesForAbsentOnes() throws Exception {
        JSONObject o = new JSONObject("{\"Name\":\"%E6%B1%9F%E8%8B%8F+news%21\",\"Url\":\"http://x/a%20b?c=1+2\","
                + "\"Bad\":\"100%\",\"Null\":null,\"ID\":\"12\",\"Below\":true}");
        assertEquals("江苏 news!", JsonUtils.validStringIsNull(o, "Name"));
        assertEquals("http://x/a%20b?c=1+2", JsonUtils.validStringIsNullNoDecode(o, "Url"));
        assertEquals("100%", JsonUtils.validStringIsNull(o, "Bad"));
        assertEquals("", JsonUtils.validStringIsNull(o, "Null"));
        assertEquals("", JsonUtils.validStringIsNullNoDecode(o, "Missing"));
        assertEquals(12, JsonUtils.validIntIsNull(o, "ID"));
        assertEquals(0, JsonUtils.validIntIsNull(o, "Missing"));
        assertTrue(JsonUtils.validBooleanIsNull(o, "Below"));
        assertFalse(JsonUtils.validBooleanIsNull(o, "Null"));
        // what encode sends comes back through validStringIsNull unchanged
        String city = "南京 市+1";
        assertEquals(city, JsonUtils.validStringIsNull(new JSONObject().put("c", JsonUtils.encode(city)), "c"));
    }

    @Test
    public void checkStringIsNullAcceptsOnlyText() {
        assertTrue(JsonUtils.checkStringIsNull("a"));
        assertFalse(JsonUtils.checkStringIsNull(null));
        assertFalse(JsonUtils.checkStringIsNull(""));
        assertFalse(JsonUtils.checkStringIsNull(" "));
        assertFalse(JsonUtils.checkStringIsNull("null"));
    }
}
