/*
 * Holds one recommended item's update count, poster, title and router target; it is Serializable,
 * so whole instances can be passed in serialized form.
 */
package com.selsarix.tvpi.data.tvstation;

import java.io.Serializable;

public class Recommend implements Serializable {

    public int episodes_now_update;//连载更新集数
    public String poster_url; //海报url
    public String title;//标题
    public String router;//跳转地址

}
