/*
 * Holds one address-book entry as a serializable tree. The entry keeps the receiver's name and
 * phone. The location is a chain of province, then city, then district, then field, and each level
 * owns the next. Province, city and district inherit id and name from RegionEntity, while the
 * field level keeps only a name.
 */
package com.bravovex.print.bean.address;

import java.io.Serializable;

/**
 * One address of the user's address book: aid, receiver, phone and the nested
 * province / city / district / field (street detail).
 */
public class Address implements Serializable {

    /**
     * Has a getter but no setter, so outside code only reads the id the object was built with.
     */
    private String aid;
    private String username;
    private String phone;
    /**
     * Root of the location chain. Any level may be null, so reading
     * getProvince().getCity().getDistrict().getField() needs a null check at each step.
     */
    private ProvinceEntity province;

    public String getAid() {
        return aid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ProvinceEntity getProvince() {
        return province;
    }

    /** A province, city or district: its id and name. */
    public static class RegionEntity implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Adds the city below the inherited id and name; CityEntity and DistrictEntity repeat this
     * pattern one level down.
     */
    public static class ProvinceEntity extends RegionEntity {
        private CityEntity city;

        public CityEntity getCity() {
            return city;
        }
    }

    public static class CityEntity extends RegionEntity {
        private DistrictEntity district;

        public DistrictEntity getDistrict() {
            return district;
        }
    }

    public static class DistrictEntity extends RegionEntity {
        private FieldEntity field;

        public FieldEntity getField() {
            return field;
        }
    }

    /**
     * Does not extend RegionEntity, so the street detail carries no id, only its name.
     */
    public static class FieldEntity implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
