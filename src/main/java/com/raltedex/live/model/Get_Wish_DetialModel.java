/*
 * Mutable bean for one wish: a name, a collected count, a total count and an icon location. All
 * four are Strings with plain getters and setters and no validation.
 */
package com.raltedex.live.model;

public class Get_Wish_DetialModel {

    private String name;
    /**
     * nums and all_nums stay text here; the adapter test shows them displayed as-is and also used
     * as numbers for the progress ratio.
     */
    private String nums;
    private String all_nums;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getAll_nums() {
        return all_nums;
    }

    public void setAll_nums(String all_nums) {
        this.all_nums = all_nums;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
