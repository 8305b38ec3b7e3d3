package com.wl.xysh.entity;

import java.util.ArrayList;

/**
 * One liked article for PraiseAdapter: title and up to three image urls.
 */
public class MypraiseBean {
    String title;
    ArrayList<String> imgurlList;

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getImgurlList() {
        return imgurlList;
    }
}
