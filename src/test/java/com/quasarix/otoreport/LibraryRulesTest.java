/*
 * Checks two library helpers with no screen involved. CipherUtil must round-trip a member id under
 * the key "" and under a member key, but must not open the member-key text with "".
 * ApiHelper.isValidJson must accept a JSON array or object and reject form text and an empty
 * string.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quasarix.otoreport.library.ApiHelper;
import com.quasarix.otoreport.library.CipherUtil;

import org.junit.Test;

public class LibraryRulesTest {
    @Test
    public void theCipherOpensOnlyWithTheKeyItClosedWith() throws Exception {
        CipherUtil util = new CipherUtil();
        String forApp = CipherUtil.encode(util.encrypt("M100", ""));
        String forMember = CipherUtil.encode(util.encrypt("M100", "member-key"));

        assertEquals("M100", new String(util.decrypt(forApp, "")));
        assertEquals("M100", new String(util.decrypt(forMember, "member-key")));
        // A decrypt that throws counts as refused, so the check holds whether CipherUtil throws or
        // returns other bytes.
        String crossed;
        try {
            crossed = new String(util.decrypt(forMember, ""));
        } catch (Exception refused) {
            crossed = null;
        }
        assertNotEquals("M100", crossed);
    }

    @Test
    public void isValidJsonTakesObjectsAndArraysOnly() {
        ApiHelper helper = new ApiHelper();
        assertTrue(helper.isValidJson("[{\"id\":\"1\"}]"));
        assertTrue(helper.isValidJson("{}"));
        assertFalse(helper.isValidJson("tujuan=0811"));
        assertFalse(helper.isValidJson(""));
    }
}
