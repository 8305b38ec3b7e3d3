package com.wl.xysh.entity;

/**
 * One row of the grouped list: the name and its upper-case initial ("#" when not a letter).
 */
public class SortModel {
    String name;
    String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
