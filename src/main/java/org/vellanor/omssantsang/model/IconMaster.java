/*
 * Plain holder for one tile's values. Every value is a String with a getter and a setter and no
 * checks, so any field may be null. ImageRecyclerAdapter reads marName or hinName for the label,
 * menuColourCode for the background, notificationCount for the badge, and code for the tap
 * callback.
 */
package org.vellanor.omssantsang.model;

// a dashboard tile (the server's menuList, table IconMaster)
public class IconMaster {
    private String samitiId;
    private String samitiLocationId;
    private String designationId;
    private String root;
    /**
     * Held as text, so a numeric order needs the value parsed; compared as strings, "10" comes
     * before "2".
     */
    private String sortOrder;
    private String name;
    private String engName;
    /**
     * Used as the label for every locale except Hindi, which uses hinName. engName and name are
     * not read by the adapter.
     */
    private String marName;
    private String hinName;
    /**
     * Passed to OnIconClickListener when the tile is tapped, and this is how the caller tells
     * which tile was chosen.
     */
    private String code;
    private String status;
    private String menuGroupName;
    /**
     * Expected in a form Color.parseColor accepts, such as "#4CAF50". A null or empty value gives
     * the default tile colour.
     */
    private String menuColourCode;
    /**
     * Kept as text. A null, empty or "0" value hides the badge, and anything else is shown as it
     * is.
     */
    private String notificationCount;

    public String getSamitiId() {
        return samitiId;
    }

    public void setSamitiId(String samitiId) {
        this.samitiId = samitiId;
    }

    public String getSamitiLocationId() {
        return samitiLocationId;
    }

    public void setSamitiLocationId(String samitiLocationId) {
        this.samitiLocationId = samitiLocationId;
    }

    public String getDesignationId() {
        return designationId;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getMarName() {
        return marName;
    }

    public void setMarName(String marName) {
        this.marName = marName;
    }

    public String getHinName() {
        return hinName;
    }

    public void setHinName(String hinName) {
        this.hinName = hinName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMenuGroupName() {
        return menuGroupName;
    }

    public void setMenuGroupName(String menuGroupName) {
        this.menuGroupName = menuGroupName;
    }

    public String getMenuColourCode() {
        return menuColourCode;
    }

    public void setMenuColourCode(String menuColourCode) {
        this.menuColourCode = menuColourCode;
    }

    public String getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
    }
}
