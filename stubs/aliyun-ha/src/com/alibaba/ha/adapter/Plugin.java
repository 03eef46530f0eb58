// Stand-in for Aliyun HA (com.alibaba.ha.adapter.Plugin): the monitoring plugins.
package com.alibaba.ha.adapter;

public enum Plugin {
    apm
}
