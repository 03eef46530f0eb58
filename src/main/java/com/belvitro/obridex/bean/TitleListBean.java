/*
 * Public fields pairing a title list with two String-to-String lookup maps; no logic.
 */
package com.belvitro.obridex.bean;

import java.util.HashMap;
import java.util.List;

public class TitleListBean {

    public List<String> titleList;

    public HashMap<String, String> categoryMap;

    public HashMap<String, String> brandMap;
}
