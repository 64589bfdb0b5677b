/*
 * Holds the text and the star level shown by one SlideMenu entry.
 */
package com.example.cjm.gdwl.menu;

public class MenuModel {
    private String menuInfo;
    /**
     * Read by SlideMenu.loadUI. Only 1 to 5 lights any stars; any other value leaves all five
     * gray.
     */
    private int level;

    public MenuModel(String menuInfo,int level){
        this.menuInfo = menuInfo;
        this.level = level;
    }
    public String getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(String menuInfo) {
        this.menuInfo = menuInfo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
