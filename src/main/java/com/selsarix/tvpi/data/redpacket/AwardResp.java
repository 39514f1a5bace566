package com.selsarix.tvpi.data.redpacket;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * {'msg': 'success',
 * 'code': 200,
 * 'data': {}
 * }
 *  或
 * {'data': [{'avatar': '',  //头像
 *            'insert_tick': 1534496280000,
 *            'mobile': '', //手机号
 *            'address': '',//收货地址，暂时为空
 *            'award_pic': '',
 *            'award_type': 1,
 *            'award_speech': '未中奖',
 *            'coin': 0},
 *           {'avatar': '',
 *            'insert_tick': 1534493354000,
 *            'mobile': '',
 *            'address': '',
 *            'award_pic': '',
 *            'award_type': 3,
 *            'award_speech': '3元',
 *            'coin': 3},
 *            ...
 *          ],
 *  'msg': 'success',
 *  'code': 200
 * }
 */

public class AwardResp {

    public String msg;
    public int code;
    /**
     * Per the sample notes, data arrives either as an empty object or as an array of Award
     * entries; the empty object reads as an empty list. Entries with coin 0 carry award_speech
     * "未中奖".
     */
    @JsonAdapter(AwardListAdapter.class)
    public List<Award> data;

    static class AwardListAdapter implements JsonDeserializer<List<Award>> {
        @Override
        public List<Award> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return json.isJsonArray() ? context.<List<Award>>deserialize(json, typeOfT) : new ArrayList<Award>();
        }
    }
}
