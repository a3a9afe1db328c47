/*
 * Recommendation response: a success flag and message, then products, each grouping
 * BusinessRecommend entries under one business code, date and position.
 */
package cn.ixmelia.phone.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 业务推荐结果返回信息
 */

public class RecommendResults implements Serializable {

    public String success;

    public String message;

    public List<Products> products;

    public static class Products implements Serializable {

        public String rebusinesscode;

        public String recommenddate;

        public String position;

        public List<BusinessRecommend> businessterms;
    }


}
