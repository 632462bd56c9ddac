/*
 * Plain holder pairing an id with a list of path strings; the list starts empty rather than null.
 */
package com.bravovex.print.ui.preview_photos;

import java.util.ArrayList;

public class CacheData {
    public String id;
    public ArrayList<String> patch = new ArrayList<String>();
}
