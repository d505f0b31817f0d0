/*
 * Wraps a public list of Adsense entries in one field, data.
 */
package com.calvomex.chat.model;

import java.util.List;

public class BannerList {
    public List<Adsense> data;
}
