package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The root of the app's route table: maps each group name (a path's first segment) to the class
 * holding that group's routes. LogisticsCenter.init finds this class by its name prefix
 * "com.alibaba.android.arouter.routes.ARouter$$Root" and loads it into the group index.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("home", ARouter$$Group$$home.class);
  }
}
