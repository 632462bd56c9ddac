/*
 * Describes one province of the region tree as read-only data: a province id and name hold a list
 * of cities, and each city holds a list of districts. No level has setters, so values come only
 * from however the object is built.
 */
package com.bravovex.print.bean.address;

import java.io.Serializable;
import java.util.List;

/**
 * Province of the region config: id, name and its cities, each with its districts.
 */
public class AddressCity implements Serializable {

    private String id;
    private String name;
    /**
     * Returned as held, so it is null when nothing filled it, and callers share the same list.
     */
    private List<CityEntity> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCity() {
        return city;
    }

    public static class CityEntity implements Serializable {
        private String id;
        private String name;
        private List<DistrictEntity> district;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<DistrictEntity> getDistrict() {
            return district;
        }

        /**
         * Leaf level: a district has only id and name, with no further list below it.
         */
        public static class DistrictEntity implements Serializable {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
