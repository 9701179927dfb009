/*
 * Consultant detail plus a count of ratings for each star level. stat has no initializer, so it
 * stays null unless it is set.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.List;

public class MentalityPersonInfoData implements Serializable {

    // 各星级及其个数
    public List<Stars> stat;
    public MentalityPersonBean consultant;

    public class Stars {
        public int stars;
        public int total;
    }
}
