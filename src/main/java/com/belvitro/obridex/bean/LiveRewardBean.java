package com.belvitro.obridex.bean;

/**
 * result carries the outcome as text, for example success or fail.
 */
public class LiveRewardBean{

    public String result;//打赏结果 success fail

}
