/*
 * Wraps one LaserTVPoint so that toJson yields an object with a single point key holding the eight
 * coordinates.
 */
package com.selsarix.tvpi.data.lasertv;

import com.google.gson.Gson;

public class LaserTVData {
    public LaserTVPoint point;

    public LaserTVData(LaserTVPoint point) {
        this.point = point;
    }

    /**
     * Gson skips null fields by default, so a null point serializes as {}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
