/*
 * Wraps the list of Address entries returned for the address list.
 */
package com.bravovex.print.bean.address;

import java.util.List;

/**
 * Result of getAddressList.
 */
public class Addressls {

    private List<Address> list;

    public List<Address> getList() {
        return list;
    }
}
