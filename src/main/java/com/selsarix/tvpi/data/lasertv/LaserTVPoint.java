/*
 * Four x/y pairs held as eight public ints and turned into flat JSON by Gson.
 */
package com.selsarix.tvpi.data.lasertv;

import com.google.gson.Gson;

public class LaserTVPoint {
    public int lt_x, lt_y, lb_x, lb_y, rt_x, rt_y, rb_x, rb_y;

    /**
     * Arguments follow the field declaration order, so a swapped pair is stored without any error.
     */
    public LaserTVPoint(int lt_x, int lt_y, int lb_x, int lb_y, int rt_x, int rt_y, int rb_x, int rb_y) {
        this.lt_x = lt_x;
        this.lt_y = lt_y;
        this.lb_x = lb_x;
        this.lb_y = lb_y;
        this.rt_x = rt_x;
        this.rt_y = rt_y;
        this.rb_x = rb_x;
        this.rb_y = rb_y;
    }

    /**
     * Each call builds a new Gson; keys are the field names, so lt_x 10 and lt_y 20 appear as
     * "lt_x":10,"lt_y":20.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
