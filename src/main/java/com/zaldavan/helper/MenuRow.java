package com.zaldavan.helper;

/**
 * One row of the right-side menu: its name, its icon's drawable id and a link ("" for rows that
 * open a screen of the app).
 */
public class MenuRow {

    private String Name;
    private int Image;
    private String Link;

    public MenuRow(String name, int image, String link) {
        Name = name;
        Image = image;
        Link = link;
    }

    public String getName() {
        return Name;
    }

    public int getImage() {
        return Image;
    }

    public String getLink() {
        return Link;
    }
}
