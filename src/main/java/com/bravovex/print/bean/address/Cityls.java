/*
 * Serializable holder for a list of AddressCity entries, reachable both as a public field and
 * through its getter and setter.
 */
package com.bravovex.print.bean.address;

import java.io.Serializable;
import java.util.List;

public class Cityls implements Serializable {

    /**
     * 获得城市列表
     */

    public List<AddressCity> city_list;

    public List<AddressCity> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<AddressCity> city_list) {
        this.city_list = city_list;
    }
}
