package com.selsarix.tvpi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.selsarix.tvpi.data.redpacket.AwardResp;

import org.junit.Test;

/** The award reply comes in the two forms its notes give: no awards as {}, else a list. */
public class AwardRespTest {

    @Test
    public void noAwardsAsAnEmptyObjectReadsAsAnEmptyList() {
        AwardResp none = new Gson().fromJson("{'msg':'success','code':200,'data':{}}", AwardResp.class);
        assertEquals(200, none.code);
        assertTrue(none.data.isEmpty());

        AwardResp some = new Gson().fromJson(
                "{'data':[{'award_speech':'3元','coin':3,'insert_tick':1534493354000}],'code':200}", AwardResp.class);
        assertEquals("3元", some.data.get(0).award_speech);
        assertEquals(1534493354000L, some.data.get(0).insert_tick);
    }
}
